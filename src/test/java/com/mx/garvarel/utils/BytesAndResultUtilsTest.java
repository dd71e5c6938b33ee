/*
 * Checks the small byte helpers: the order in which shorts are packed, array merging, hex text,
 * two CRC-16 routines run over part of a buffer, and ResultTransformUtils.map.
 */
package com.mx.garvarel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mx.garvarel.common.Result;
import com.mx.garvarel.common.ResultTransformUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class BytesAndResultUtilsTest {

    @Test
    public void shortsAreLittleEndianUnlessHigh() {
        // 0xe043 packs low byte first as 43 E0, short2BytesHigh gives E0 43, and bytes2Short reads
        // the low-first pair starting at offset 1.
        assertArrayEquals(new byte[]{0x43, (byte) 0xe0}, BytesUtils.short2Bytes((short) 0xe043));
        assertArrayEquals(new byte[]{(byte) 0xe0, 0x43}, BytesUtils.short2BytesHigh((short) 0xe043));
        assertEquals((short) 0xe043, BytesUtils.bytes2Short(new byte[]{0, 0x43, (byte) 0xe0}, 1));
        assertArrayEquals(new byte[]{1, 2, 3}, ArrayUtils.merge(new byte[]{1}, new byte[]{}, new byte[]{2, 3}));
        assertEquals("0AFF", HexStringUtils.bytesToHexString(new byte[]{0x0a, (byte) 0xff}));
    }

    @Test
    public void crcsCoverOnlyTheBytesAsked() {
        // CRC-16/X-25 of "123456789" is 0x906E
        byte[] check = "x123456789yz".getBytes(StandardCharsets.US_ASCII);
        // calcCCITT2 takes offset 1 and length 9, so the leading x and the trailing yz stay
        // outside the sum. crc2 gets a copy that starts at the digits and a length of 9, which
        // leaves yz out.
        assertEquals(0x906E, CRC16.calcCCITT2(check, 1, 9, 0xFFFF));
        assertEquals(0x906E, CRC16.crc2(Arrays.copyOfRange(check, 1, check.length), 9, 0xFFFF));
    }

    @Test
    public void mapKeepsErrorsAndTags() {
        Result<Integer> mapped = ResultTransformUtils.map(Result.success("abc", "tag"), String::length);
        assertEquals(Integer.valueOf(3), mapped.data);
        assertEquals("tag", mapped.tag);

        // Mapping an error keeps its code and yields no data.
        Result<Integer> error = ResultTransformUtils.map(Result.<String>error(-7), String::length);
        assertEquals(-7, error.code);
        assertNull(error.data);
    }
}
