/*
 * Decrypts a hex-encoded RC4 ciphertext into a UTF-8 string. hexToBytes turns each pair of hex
 * digits into one byte, and decrypt runs those bytes through a JCE RC4 cipher keyed with the
 * password's bytes.
 */
package com.aldenia.crypto;

import com.brivinex.game.Logger;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public final class Rc4Crypto
{
	public static String secretKey = "YOUR_RC4_KEY";

	public static String decrypt(String data, String pwd)
			throws UnsupportedEncodingException, InvalidKeyException,NoSuchAlgorithmException, NoSuchPaddingException
	{
		Logger.log("decry_RC4  data = " + data);
		String dataStr = null;
		byte[] dataArra = null;
		Cipher cipherToDecry = null;

		// A null data or null password returns null instead of throwing.
		if (data == null || pwd == null) 
			{return null;}
		    
			cipherToDecry = Cipher.getInstance("RC4");
			
			// pwd.getBytes() uses the platform default charset, so the key bytes of a non-ASCII
			// password depend on it.
			cipherToDecry.init(Cipher.DECRYPT_MODE, new SecretKeySpec(pwd.getBytes(),"RC4"));
			
			// RC4 is a stream cipher, so update already returns every decrypted byte without a
			// doFinal call.
			dataArra = cipherToDecry.update(hexToBytes(data));
			
			dataStr = new String(dataArra,"utf-8");
		
		return dataStr;
	}
	// 16进制转byte[]
	private static byte[] hexToBytes(String hexStr)
	{
		// 因为是16进制，最多只会占用4位，转换成字节需要两个16进制的字符，高位在先
		byte[] bytes			= new byte[hexStr.length() / 2];
		byte bytesFirstBit[] 	= null;
		byte bytesSecondBit[]	= null;
		char tempChar			= 0;
		char highTempChar		= 0;
		char lowTempChar		= 0;

		bytesFirstBit = hexStr.getBytes();
		// Each pair becomes one byte with the first digit as the high nibble, e.g. "a3" gives 0xa0
		// ^ 0x03 = 0xa3. An odd last character is dropped, and a non-hex character makes
		// Byte.decode throw NumberFormatException.
		for (int i = 0; i < hexStr.length() / 2; i++)
		{
			bytesSecondBit = new byte[1];
			bytesSecondBit[0] = bytesFirstBit[i * 2];
			String tempStr = "0x" + new String(bytesSecondBit);

			byte tempByte = Byte.decode(tempStr).byteValue();
			highTempChar = (char) (tempByte << 4);

			bytesSecondBit = new byte[1];
			bytesSecondBit[0] = bytesFirstBit[2 * i + 1];
			tempStr = "0x" + new String(bytesSecondBit);

			tempByte = (Byte.decode(tempStr)).byteValue();
			lowTempChar = (char) tempByte;

			tempChar = (char) (lowTempChar ^ highTempChar);
			bytes[i] = (byte) tempChar;
		}
		return bytes;
	}
}
