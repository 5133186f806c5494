/*
 * Builds and parses the byte frames exchanged with a measuring device. Each frame is STX, a
 * command byte, a payload-length byte, the payload and a checksum byte. The two make methods build
 * request frames and end them with checksum. parsingMeasure turns an 18-byte measurement reply
 * into a Measure. Multi-byte numbers are little-endian 16-bit tenths, packed by intToByte2 and
 * read back by byte2ToInt.
 */
package com.torridor.smartdiet.bt;

import android.util.Log;

public class PacketBuilder {
	private static final String TAG 			= PacketBuilder.class.getSimpleName();
	
	public static final byte STX				= 0x02;
	public static final byte CMD_GET_START_MEASURE = 0x07;
	
	/**
	 * Index of the first payload byte, after STX, command and length; both builders and
	 * parsingMeasure start their fields there.
	 */
	public static final int DATA_START			= 0x03;
	
    // Two's complement of the low byte of the sum of the first len bytes
    public static final byte checksum (byte[] data, int len) {
    	int value = 0x00; 
    	for(int i = 0; i < len; i++) {
    		value += data[i];
    	}
    	// Only the low 8 bits matter, so signed bytes give the same result as an unsigned sum. For
    	// bytes 0x02 and 0x01 the sum is 3, negation gives -3 and 0xFD is returned, so the covered
    	// bytes plus the checksum total 0 modulo 256.
    	value = (byte)(value % 256);
    	value = ~value + 0x01;
    	Log.d(TAG, String.format("* checksum : 0x%02x", ((byte)value & 0xFF)));
    	return (byte)value;
    }
	
    /**
     * Low byte first; bits above 16 are dropped, so 1705 (0x06A9) becomes {0xA9, 0x06}.
     */
    public static final byte[] intToByte2 (int value) {
    	byte[] dest = new byte[2];
    	dest[0] = (byte)(value & 0xFF);
    	dest[1] = (byte)(value >> 8 & 0xFF);
    	
    	return dest;
    }
    
    /**
     * Reads index and index+1 as an unsigned value from 0 to 65535. The & 0xFF masks stop sign
     * extension of bytes above 0x7F.
     */
    public static final int byte2ToInt (byte[] buffer, int index) {
    	return (buffer[index+1] & 0xFF) << 8
    			| (buffer[index] & 0xFF);
    }
    
    public static class Measure {
    	public byte chargingStatus;
    	public float batteryPercent;
    	public byte measureResult;
    	public float pbf;
    	public float mbf;
    	public float muscle;
    	public float bmi;
    	public float bmr;
    	
    	@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("{\n\tchargingStatus:" + chargingStatus + ",\n");
			sb.append("\tbatteryPercent:" + batteryPercent + ",\n");
			sb.append("\tmeasureResult:" + measureResult + ",\n");
			sb.append("\tpbf:" + pbf + ",\n");
			sb.append("\tmbf:" + mbf + ",\n");
			sb.append("\tmuscle:" + muscle + ",\n");
			sb.append("\tbmi:" + bmi + ",\n");
			sb.append("\tbmr:" + bmr + "\n}");
			return sb.toString();
		}
    }
    
    public static Measure parsingMeasure (byte[] packet) {
    	Measure measure = null;
    	
    	// A null array or any length other than 18 yields null; a wrong STX or command below also
    	// yields null.
    	if(packet == null || packet.length != 18) {
    		return measure;
    	}
    	
    	// The high bit of the command byte is ignored, so 0x87 still matches
    	// CMD_GET_START_MEASURE.
    	byte cmd = (byte)(packet[1] & 0x7F);
    	
    	if (packet[0] == STX && cmd == CMD_GET_START_MEASURE) {
    		String msg = String.format("parsingMeasure : %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x, %02x", 
    				packet[0], packet[1], packet[2], packet[3], packet[4], packet[5], packet[6], packet[7], packet[8], packet[9], packet[10], packet[11], packet[12], packet[13], packet[14], packet[15], packet[16], packet[17]); 
    		Log.d(TAG, msg);
    		
    		measure = new Measure();
    		
    		measure.chargingStatus = packet[3];
    		
    		// Raw tenths become a float, so bytes 0x52 0x03 (850) give 85.0.
    		measure.batteryPercent = ((float)byte2ToInt(packet, 4) / 10.0f);
    		
    		measure.measureResult = packet[6];
    		
    		measure.pbf = ((float)byte2ToInt(packet, 7) / 10.0f);
    		
    		measure.mbf = ((float)byte2ToInt(packet, 9) / 10.0f);
    		
    		measure.muscle = ((float)byte2ToInt(packet, 11) / 10.0f);
    		
    		measure.bmi = ((float)byte2ToInt(packet, 13) / 10.0f);
    		
    		measure.bmr = ((float)byte2ToInt(packet, 15) / 10.0f);
    	}
    	
    	return measure;
    }
    
    /**
     * Request with no payload: the length byte is 0 and the checksum covers only STX and command,
     * since the count is length minus 2.
     */
    public static final byte[] makeGetVersion () {
    	byte[] packet = new byte[4];
    	
    	packet[0] = STX;
    	packet[1] = (byte)(0x01 & 0x7F);
    	packet[2] = 0x00;
    	
    	packet[packet.length-1] = checksum(packet, packet.length-2);
    	
    	return packet;
    }
    
    public static final byte[] makeSetStartMeasure (float height, float weight, int age, int sex) {
    	// 3 header bytes, 7 payload bytes (height, weight and age as 16-bit tenths, then sex) and
    	// the checksum.
    	byte[] packet = new byte[11];
    	
    	// The int cast truncates, so a height of 170.56 becomes 1705.
    	byte[] bHeight = intToByte2((int)(height * 10));
    	byte[] bWeight = intToByte2((int)(weight * 10));
    	byte[] bAge = intToByte2(age * 10);
    	
    	packet[0] = STX;
    	packet[1] = CMD_GET_START_MEASURE;
    	packet[2] = 0x07;
    	
    	packet[3] = bHeight[0];
    	packet[4] = bHeight[1];
    	
    	packet[5] = bWeight[0];
    	packet[6] = bWeight[1];
    	
    	packet[7] = bAge[0];
    	packet[8] = bAge[1];
    	
    	packet[9] = (byte)(sex);
    	
    	// Covers all ten bytes before the checksum, header and payload.
    	packet[packet.length-1] = checksum(packet, packet.length-1);
    	
    	return packet;
    }
}
