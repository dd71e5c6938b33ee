/*
 * Computes 16-bit CRCs with the CCITT polynomial in two bit orders. calcCCITT and crc shift MSB
 * first with 0x1021 and mask to 16 bits with no final XOR; with init 0xFFFF over ASCII "123456789"
 * they give 0x29B1. calcCCITT2, crc2 and crc3 shift LSB first with the reflected polynomial
 * 0x8408. The first two XOR the result with 0xFFFF (init 0xFFFF gives 0x906E on the same input),
 * while crc3 returns the raw register. The variants differ in taking an offset range, a length
 * from index 0, or the whole array.
 */
package com.mx.garvarel.utils;

public class CRC16 {

    public static int calcCCITT2(byte[] bytes, int off, int len, int initValue) {
        // initValue should fit in 16 bits; any higher bits would shift down into the result, since
        // this loop never masks.
        int wCrc = initValue;
        int wPolynomial = 0x8408;
        for (int k = off; k < off + len; k++) {
            byte b = bytes[k];
            for (int i = 0; i < 8; i++) {
                if (((wCrc ^ b) & 1) != 0) {
                    wCrc = (wCrc >> 1) ^ wPolynomial;
                } else {
                    wCrc >>= 1;
                }
                // Shifting a byte sign-extends it, but only bit 0 is tested across the 8 passes,
                // so only the original 8 bits matter.
                b >>= 1;
            }

        }

        return wCrc ^ 0xFFFF;
    }


    public static int calcCCITT(byte[] bytes, int off, int len, int initValue) {
        //从高位到低位，按bit进行循环移位

        //ccitt 0x1021

        int crc = initValue;
        int polynomial = 0x1021;

        for (int i = off; i < off + len; i++) {
            byte b = bytes[i];
            for (int j = 0; j < 8; j++) {
                // Bits are taken from the most significant end of each byte.
                boolean bit = ((b >> (7 - j) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);

                // crc grows past 16 bits here, but bit 15 is read before the shift and higher bits
                // never reach lower ones, so the final mask is enough.
                crc <<= 1;
                if (c15 ^ bit) {
                    crc ^= polynomial;
                }

            }
        }

        crc &= 0xFFFF;

        return crc;
    }

    public static int crc(byte[] bytes, int initValue) {


        int crc = initValue;
        int polynomial = 0x1021;

        for (byte b : bytes) {
            for (int i = 0; i < 8; i++) {
                boolean bit = ((b >> (7 - i) & 1) == 1);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15 ^ bit) crc ^= polynomial;
            }
        }

        crc &= 0xffff;
        return crc;
    }

    public static int crc2(byte[] bytes, int length, int nCRCInit) {
        int wCrc = nCRCInit;
        int wPolynomial = 0x8408;
        for (int k = 0; k < length; k++) {
            byte b = bytes[k];
            for (int i = 0; i < 8; i++) {
                if (((wCrc ^ b) & 1) != 0) {
                    wCrc = (wCrc >> 1) ^ wPolynomial;
                } else {
                    wCrc >>= 1;
                }
                b >>= 1;
            }

        }
        return wCrc ^ 0xffff;
    }

    /**
     * Same loop as crc2 without the final XOR, so crc2 equals crc3 ^ 0xFFFF for the same input and
     * init.
     */
    public static int crc3(byte[] bytes, int length, int initValue) {
        int crcReg = initValue;
        int i, j;
        int current;

        for (i = 0; i < length; i++) {
            current = bytes[i];
            for (j = 0; j < 8; j++) {
                if (((crcReg ^ current) & 0x01) != 0) {
                    crcReg = (crcReg >> 1) ^ 0x8408;
                } else {
                    crcReg >>= 1;
                }
                current >>= 1;
            }
        }

        return crcReg;
    }


}
