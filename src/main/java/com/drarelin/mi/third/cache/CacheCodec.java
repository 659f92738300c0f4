/*
 * Packs cache bytes for storage and unpacks them again: compress GZIPs the input, encrypts the
 * GZIP bytes with CipherUtil using a freshly generated header, and returns that header followed by
 * the ciphertext. decompress undoes those steps in reverse order. It takes the first 8 bytes as
 * the header, decrypts the rest with the same secret key and then un-GZIPs it. Both methods catch
 * every Throwable and report failure as null, so a caller cannot tell a bad key from corrupt data.
 */
package com.drarelin.mi.third.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.drarelin.mi.third.common.codec.CipherUtil;

/**
 * codec for cache
 * 
 * @see CacheManager
 */
public class CacheCodec {
		
	
	/**
	 * compress by GZIP and encrypt; the 8-byte header is written before the encrypted data
	 * @param data
	 * @param secretKey
	 * @return encoded data, or null on failure
	 */
	public static byte[] compress(byte[] data , String secretKey){
		byte[] newData = null ;
		
		// Null or zero-length input skips all work and returns null.
		if (data != null && data.length != 0) {
			
			long ts1 = System.currentTimeMillis() ; 
			int old_len = data.length ;
			
			ByteArrayOutputStream bos = null ;
			GZIPOutputStream gzip = null ;
			ByteArrayOutputStream trueBos = null ;
			
			byte[] tmpBs = null ;
			
			try {
				
				// gzip
				ts1 = System.currentTimeMillis() ;
				bos = new ByteArrayOutputStream() ;
				// The GZIP stream must be closed before bos is read, because close writes the
				// remaining deflated data and the GZIP trailer; reading bos earlier would give a
				// truncated stream.
				gzip = new GZIPOutputStream(bos) ;
				gzip.write(data);
				gzip.flush() ;
				gzip.close() ;
				
				long tmp_ts1 = System.currentTimeMillis() ;
				int tmpLen = bos.size() ;
				
				// encrypt
				
				ts1 = System.currentTimeMillis() ;								
				// A new header is made on each call and passed to encrypt. It is stored
				// unencrypted in front of the ciphertext so that decompress can hand the same
				// header to decrypt.
				byte[] head = CipherUtil.generateHeader() ;
				byte[] gzipBs = bos.toByteArray() ;
				tmpBs = CipherUtil.encrypt(gzipBs, secretKey, head) ;
				
				trueBos = new ByteArrayOutputStream() ;				
				// The order is header first, then ciphertext; decompress relies on it by reading
				// the first 8 bytes as the header.
				trueBos.write(head) ;
				trueBos.flush() ;
				
				trueBos.write(tmpBs) ;
				trueBos.flush() ;
				
				ts1 = System.currentTimeMillis() ;
				tmpLen = trueBos.size();
				
				// result
				newData = trueBos.toByteArray();
				
			} catch (Throwable e) {
				// Any failure in compression or encryption gives null rather than partial output.
				newData = null ;
			} finally{
				
				if(trueBos != null){
					try {
						trueBos.close() ;
					} catch (Throwable e) {
					}
				}
				
				if(bos != null){
					try {
						bos.close() ;
					} catch (Throwable e) {
					}
				}
				
				// This close covers a failure that happens before the close inside the try block;
				// closing an already closed GZIP stream again has no effect.
				if(gzip != null){
					try {
						gzip.close();
					} catch (Throwable e) {
					}
				}
				
			}
			
		}
		
		return newData ;
	}
	
	
	/**
	 * decrypt and decompress by GZIP
	 * @param data
	 * @param secretKey
	 * @return decoded data, or null on failure
	 */
	public static byte[] decompress(byte[] data , String secretKey){
		byte[] oldData = null ;
		
		if (data != null && data.length != 0) {
			
			long ts1 = System.currentTimeMillis() ; 
			int old_len = data.length ;
				
			ts1 = System.currentTimeMillis() ; 
			
			ByteArrayInputStream trueBis = null ;
			ByteArrayInputStream newBis = null ;
			
			ByteArrayOutputStream bos = null ;
			GZIPInputStream gzip = null ;
			
			try {
				
				// split header and body
								
				trueBis = new ByteArrayInputStream(data) ;
				byte[] head = new byte[8] ;
				trueBis.read(head, 0, 8);
				// Input shorter than 8 bytes makes this size negative, which throws
				// NegativeArraySizeException; the catch below then leaves the result null.
				byte[] newBs = new byte[data.length - 8] ;
				trueBis.read(newBs) ;
				
				try{
					trueBis.close() ;
					trueBis = null ;
				} catch (Throwable e) {}
				
				// decrypt
				
				ts1 = System.currentTimeMillis() ;
				// The header read from the front of the data and the same secret key must match
				// what compress used.
				byte[] gzipBs = CipherUtil.decrypt(newBs, secretKey, head) ;
				
				int tmpLen = gzipBs.length ;
				ts1 = System.currentTimeMillis() ;
				
				// ungzip
				newBis = new ByteArrayInputStream(gzipBs) ;
				gzip = new GZIPInputStream(newBis) ;
				
				bos = new ByteArrayOutputStream() ;
				byte[] bs = new byte[1024] ;
				int readLen = -1 ;
				
				// Reads in 1024-byte chunks until the stream reports -1 at its end.
				while ((readLen = gzip.read(bs)) > 0) {
					bos.write(bs, 0, readLen);
				}
				bos.flush() ;

				try{
					gzip.close() ;
					gzip = null ;
				} catch (Throwable e) {
					
				}
				
				tmpLen = bos.size();

				ts1 = System.currentTimeMillis() ;
				
				// result
				
				oldData = bos.toByteArray();
				
			} catch (Throwable e) {
				
			} finally{
				
				if(bos != null){
					try {
						bos.close() ;
					} catch (Throwable e) {
					}
				}
				
				if(gzip != null){
					try {
						gzip.close();
					} catch (Throwable e) {
					}
				}
				
				if(newBis != null){
					try {
						newBis.close() ;
					} catch (Throwable e) {
					}
				}
				
				if(trueBis != null){
					try {
						trueBis.close() ;
					} catch (Throwable e) {
					}
				}
				
			}
			
		}
		
		// Stays null for empty input or when any step above throws.
		return oldData ;
	}


}
