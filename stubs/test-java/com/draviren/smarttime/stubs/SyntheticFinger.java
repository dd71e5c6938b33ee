package com.draviren.smarttime.stubs;

import java.util.Random;

/**
 * Stand-in for a real finger on the scanner: an 8-bit grayscale ridge image drawn from a seed.
 * Ridges run round a centre (cos of the radial phase, period about 9 px) and bend round 30 to 40
 * points that the seed places, each adding plus or minus atan2 to the phase, so that every seed
 * gives its own minutiae. Outside the oval of the finger the platen shows white.
 */
public final class SyntheticFinger {
    public static final int WIDTH = 256;
    public static final int HEIGHT = 360;
    private static final double PERIOD = 9.0;

    private final double[] pointX;
    private final double[] pointY;
    private final int[] turn;

    public SyntheticFinger(long seed) {
        Random random = new Random(seed);
        int points = 30 + random.nextInt(11);
        pointX = new double[points];
        pointY = new double[points];
        turn = new int[points];
        for (int i = 0; i < points; i++) {
            pointX[i] = 20 + random.nextDouble() * (WIDTH - 40);
            pointY[i] = 20 + random.nextDouble() * (HEIGHT - 40);
            turn[i] = random.nextBoolean() ? 1 : -1;
        }
    }

    /** The finger in a WIDTH x HEIGHT image, moved by dx, dy pixels. */
    public byte[] image(int dx, int dy) {
        byte[] pixels = new byte[WIDTH * HEIGHT];
        double cx = WIDTH / 2.0 + dx;
        double cy = HEIGHT / 2.0 + dy;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                double ex = (x - cx) / (WIDTH * 0.46);
                double ey = (y - cy) / (HEIGHT * 0.47);
                if (ex * ex + ey * ey > 1) {
                    pixels[y * WIDTH + x] = (byte) 255;
                    continue;
                }
                double phase = 2 * Math.PI * Math.hypot(x - cx, y - cy) / PERIOD;
                for (int i = 0; i < turn.length; i++) {
                    phase += turn[i] * Math.atan2(y - (pointY[i] + dy), x - (pointX[i] + dx));
                }
                pixels[y * WIDTH + x] = (byte) (128 + 110 * Math.cos(phase));
            }
        }
        return pixels;
    }

    public byte[] image() {
        return image(0, 0);
    }
}
