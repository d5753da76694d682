package com.valriren.taojinim.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtil {

	/**
	 * 读取 InputStream 中生命长度readLength的数据字节
	 * @param input
	 * @param readLength
	 * @return
	 * @throws IOException
	 */
	public static byte[] readInputStream(InputStream input, int readLength) throws IOException {
		// A negative length logs a warning and returns null; zero gives an empty array.
		if (readLength >= 0) {
			byte[] buffer = new byte[readLength];
			int nIdx = 0, nReadLen = 0;
			// One read may return fewer bytes than asked, so keep reading until the length is
			// filled or the stream ends.
			while (nIdx < readLength) {
				nReadLen = input.read(buffer, nIdx, readLength - nIdx);
				if (nReadLen <= 0) {
					break;
				}
				nIdx += nReadLen;
			}

			// If the stream ends early the tail stays zero, and the result is still readLength
			// bytes long.
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			outSteam.write(buffer);
			outSteam.close();
			return outSteam.toByteArray();
		}
		Logger.w("ByteUtil", " readInputStream readLength : " + readLength);
		return null;
	}

	/**
	 * read head length
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public static byte[] readInputStream(InputStream input) throws IOException {
		byte[] buffer = new byte[4];
		// Keep reading until all four bytes are filled: if the stream ends early the remaining bytes
		// stay zero, and null comes back only at end of stream before any byte is read.
		int nIdx = 0, nReadLen = 0;
		while (nIdx < 4) {
			nReadLen = input.read(buffer, nIdx, 4 - nIdx);
			if (nReadLen <= 0) {
				if (nReadLen == -1 && nIdx == 0) {
					return null;
				}
				break;
			}
			nIdx += nReadLen;
		}

		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		outSteam.write(buffer);
		outSteam.close();
		return outSteam.toByteArray();
	}

	/**
	 * 拼接两个字节数组
	 * @param buf1
	 * @param buf2
	 * @return
	 */
	public static byte[] arraycat(byte[] buf1, byte[] buf2) {
		byte[] bufret = null;
		int len1 = 0;
		int len2 = 0;
		if (buf1 != null) {
			len1 = buf1.length;
		}
		if (buf2 != null) {
			len2 = buf2.length;
		}
		// Null and empty inputs count as length zero; if both are, the result is null.
		if (len1 + len2 > 0) {
			bufret = new byte[len1 + len2];
		}
		if (len1 > 0) {
			System.arraycopy(buf1, 0, bufret, 0, len1);
		}
		if (len2 > 0) {
			System.arraycopy(buf2, 0, bufret, len1, len2);
		}
		return bufret;
	}

	/**
	 * long 转换成网络字节（高字节在前）
	 * @param n
	 * @return
	 */
	public static byte[] uintToNetBytes(long n) {
		byte[] b = new byte[4];
		// Only the low 32 bits are kept, e.g. 258 becomes {0, 0, 1, 2}.
		b[3] = (byte) (n & 0xFF);
		b[2] = (byte) (n >> 8 & 0xFF);
		b[1] = (byte) (n >> 16 & 0xFF);
		b[0] = (byte) (n >> 24 & 0xFF);
		return b;
	}

	/**
	 * long 转换成本地字节（低字节在前）
	 * @param n
	 * @return
	 */
	public static byte[] uintToLocalBytes(long n) {
		byte[] b = new byte[] { (byte) (n & 0xFF), (byte) (n >> 8 & 0xFF), (byte) (n >> 16 & 0xFF),
				(byte) (n >> 24 & 0xFF) };
		return b;
	}

	/**
	 * 网络字节装换成 int（高字节在前）
	 * @param bytes
	 * @return
	 */
	public static int netByteArray2Int(byte[] bytes) {
		int res = 0;
		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			res += (bytes[i] & 0xFF) << ((len - 1 -i) * 8);
		}
		return res;
	}

	/**
	 * 本地字节装换成 int（ 低字节在前）
	 * @param bytes
	 * @return
	 */
	public static int localByteArray2Int(byte[] bytes) {
		int res = 0;
		// Needs at least four bytes; only the first four are read, lowest first.
		byte[] data = new byte[] { bytes[3], bytes[2], bytes[1], bytes[0] };
		int len = data.length;
		for (int i = 0; i < len; i++) {
			res += (data[i] & 0xFF) << ((len - 1 -i) * 8);
		}
		return res;
	}

	/**
	 * 字节数组转成 int（高字节在前）
	 * @param bytes
	 * @param len
	 * @return
	 */
	public static int byteArray2Int(byte[] bytes, int len) {
		int res = 0;
		for (int i = 0; i < len; i++) {
			res += (bytes[i] & 0xFF) << ((len - 1 -i) * 8);
		}
		return res;
	}
}
