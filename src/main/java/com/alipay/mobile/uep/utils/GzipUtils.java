/*
 * Compresses and decompresses byte arrays in memory through 4 KB buffered copies; both methods
 * swallow every Throwable and return null when a step fails, e.g. unGZip on bytes without a gzip
 * header.
 */
package com.alipay.mobile.uep.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

	public static byte[] toGzip(byte[] data) {
		 
		byte[] b = null;
		GZIPOutputStream gzip = null;
		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(data);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(bo);

			byte[] buf = new byte[1024 * 4];
			int len;

			while ((len = bi.read(buf)) != -1) {

				gzip.write(buf, 0, len);
			}
			gzip.flush();
			// finish writes the remaining compressed data and the gzip trailer into bo; reading bo
			// before it would yield an incomplete stream.
			gzip.finish();
			b = bo.toByteArray();
			bi.close();
			bo.close();
			gzip.close();
 
		} catch (Throwable ext) {
        }
		return b;
	}

	
	/**
	 * gzip解压
	 */
	public static byte[] unGZip(byte[] bytes) {
		ByteArrayOutputStream bos = null;
		byte[] res = null;
		GZIPInputStream gzip = null;

		try {
			ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
			gzip = new GZIPInputStream(bi);

			byte[] buf = new byte[1024 * 4];
			int len;
			bos = new ByteArrayOutputStream();
			while ((len = gzip.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, len);
			}
			res = bos.toByteArray();
			bos.flush();
			bos.close();
			gzip.close();
			bi.close();

		} catch (Throwable t) {

        } finally {
			// Closes the stream when an exception skipped the close in the try block.
			if (gzip != null) {
				try {
					gzip.close();
				} catch (Throwable ignored) {
				}
			}
		}
		return res;
	}
}
