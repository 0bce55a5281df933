package com.solmevio.graphics3d;

/**
 * Vertex animation: the positions of a mesh's vertices in each frame, played
 * in a loop.
 */
public class Morphing {

	// how long one frame lasts, in milliseconds
	private static final int FRAME_TIME = 100;

	private int[][] frames;
	private long startTime;

	private Morphing(int[][] frames) {
		this.frames = frames;
		startTime = System.currentTimeMillis();
	}

	public static Morphing create(Mesh[] meshes) {
		int[][] frames = new int[meshes.length][];
		for (int i = 0; i < meshes.length; i++) {
			Vertex[] vertices = meshes[i].getVertices();
			int[] frame = new int[vertices.length * 3];
			for (int j = 0; j < vertices.length; j++) {
				frame[j * 3] = vertices[j].x;
				frame[j * 3 + 1] = vertices[j].y;
				frame[j * 3 + 2] = vertices[j].z;
			}
			frames[i] = frame;
		}
		return new Morphing(frames);
	}

	/**
	 * Moves the vertices to where they stand now, between two consecutive frames.
	 */
	public void interpolation(Vertex[] vertices) {
		long time = (System.currentTimeMillis() - startTime) % ((long) frames.length * FRAME_TIME);
		int frame = (int) (time / FRAME_TIME);
		int t = (int) (time % FRAME_TIME);
		int[] from = frames[frame];
		int[] to = frames[(frame + 1) % frames.length];
		for (int j = 0; j < vertices.length; j++) {
			Vertex v = vertices[j];
			int i = j * 3;
			v.x = from[i] + (to[i] - from[i]) * t / FRAME_TIME;
			v.y = from[i + 1] + (to[i + 1] - from[i + 1]) * t / FRAME_TIME;
			v.z = from[i + 2] + (to[i + 2] - from[i + 2]) * t / FRAME_TIME;
		}
	}
}
