/*
 * Shared by the native stand-ins: how much of an 8-bit gray image shows ridges. A block of 8x8
 * pixels shows ridges when its gray levels spread by at least min_spread.
 */
#ifndef STANDIN_RIDGES_H
#define STANDIN_RIDGES_H

/* The share of the image's whole 8x8 blocks that show ridges, 0 to 100. */
static int ridge_share(const unsigned char *img, int w, int h, int min_spread)
{
    int blocks = 0, ridged = 0;
    for (int by = 0; by + 8 <= h; by += 8) {
        for (int bx = 0; bx + 8 <= w; bx += 8) {
            int lo = 255, hi = 0;
            for (int y = by; y < by + 8; y++) {
                for (int x = bx; x < bx + 8; x++) {
                    int v = img[y * w + x];
                    if (v < lo) lo = v;
                    if (v > hi) hi = v;
                }
            }
            blocks++;
            if (hi - lo >= min_spread) ridged++;
        }
    }
    return blocks == 0 ? 0 : ridged * 100 / blocks;
}

#endif
