package garnera.products.apps.vybonaudioplayer.utilities;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Utilities {
	

	/**
	 * Packs each int as 4 little-endian bytes, then encodes them as Base64 without padding or line
	 * breaks. For example, [1] becomes bytes 01 00 00 00. Empty input gives "".
	 */
	public String b64encode(int[] parmas)
	{
		String encoded="";
		
		if(parmas.length==0)
			return encoded;

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(parmas.length * 4);
		byteBuf.order(ByteOrder.LITTLE_ENDIAN);
		
		for (int i = 0; i < parmas.length; i++)
	        byteBuf.putInt(parmas[i]);

		byte [] bytes = new byte[parmas.length * 4];
        for(int i=0;i<parmas.length*4;i++)
        	bytes[i] = byteBuf.get(i);  
        
        encoded =  Base64.encodeToString(bytes, 0, bytes.length, Base64.NO_PADDING | Base64.NO_WRAP);
		return encoded;
	}
	
	
	public int[] getDecodedParams(String encoded)
	{
		byte[] encodedArray = Base64.decode(encoded, Base64.NO_PADDING | Base64.NO_WRAP);
		
		ByteBuffer byteBuf = ByteBuffer.allocateDirect(encodedArray.length );
		byteBuf.order(ByteOrder.LITTLE_ENDIAN);
		
		
		// One int per 4 decoded bytes, so 8 decoded bytes give 2 ints. The decoded length must be
		// a multiple of 4.
		int[] intParams = new int[encodedArray.length / 4];
		
		byteBuf.put(encodedArray);
		int j=0;
		for (int i = 0; i < byteBuf.limit(); i+=4) {
			intParams[j++] =  byteBuf.getInt(i); 
		}
	
		return intParams;
	}
	// Looks up the value for a key in a "key=value;key=value" string
	public String getValueByKey(String key, String stringDataBuffer)
	{
		String[] pairs = stringDataBuffer.split(";");

		for (int i = 0; i < pairs.length; i++) {
			String[] parti = pairs[i].split("=", -1);
			
			// A matching pair with nothing after '=' keeps its empty second part.
			if(parti[0].equalsIgnoreCase(key))
				return parti[1];
		}
		return "";
	}
	
	
public String encodedParams(String effectParamsDecoded)
{
	String[] parts = effectParamsDecoded.split("[,]");

	int[] intParams = new int[parts.length];

	for (int i = 0; i < parts.length; i++) {
		String temp;
		if (parts[i].trim().startsWith("0x")) {
			temp = parts[i].trim();

			// Hex goes through long and is then cast, so 0xFFFFFFFF becomes -1.
			long longval = Long.parseLong(temp.replaceFirst("0x", ""), 16);

			// cast it to int when you know it should fit
			intParams[i] = (int) longval;
		} else if (parts[i].trim().startsWith("0X")) {
			temp = parts[i].trim();
			long longval = Long.parseLong(temp.replaceFirst("0X", ""), 16);
			intParams[i] = (int) longval;
		} else {
			// Decimal entries must fit in an int, because Integer.parseInt runs first.
			int temp_1 = Integer.parseInt(parts[i].trim());
			long longval = Long
					.parseLong(parts[i].trim().toString());
			// cast it to int when you know it should fit
			temp_1 = (int) longval;
			intParams[i] = temp_1;
		}

	}
	return b64encode(intParams);
}
}
