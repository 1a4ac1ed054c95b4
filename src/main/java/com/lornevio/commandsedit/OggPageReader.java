/*
 * Parses one Ogg page from an OggStreamReader into an OggPage whose private fields are filled
 * through field objects held by OggPlayer. readPageBody reads the fixed header, then one lacing
 * byte per segment, summing them into segment offsets and a total length. It then reads the page
 * data unless skipData is set. It returns null once the reader's position reaches its length, and
 * turns an EOFException into EndOfOggStreamException.
 */
package com.lornevio.commandsedit;

import de.jarnbjo.ogg.EndOfOggStreamException;
import de.jarnbjo.ogg.OggPage;
import de.jarnbjo.util.io.BitInputStream;
import de.jarnbjo.util.io.ByteArrayBitInputStream;

import java.io.EOFException;
import java.io.IOException;

final class OggPageReader extends OggPage {
	/* sets the private OggPage fields through reflection */
	private OggPageReader(int version_, boolean continued_, boolean bos_, boolean eos_, long granulePosition_, int streamSerial_, int sequenceNumber_, int checksum_,
			int[] segmentOffsets_, int[] segmentLengths_, int totalLength_, byte[] header_, byte[] segmentTable_, byte[] data_){
		super();
		try {
			// If any set throws IllegalAccessException, the fields after it keep their default
			// values and the page is still returned.
			OggPlayer.versionField.setInt(this, version_);
			OggPlayer.continuedField.setBoolean(this, continued_);
			OggPlayer.bosField.setBoolean(this, bos_);
			OggPlayer.eosField.setBoolean(this, eos_);
			OggPlayer.granulePositionField.setLong(this, granulePosition_);
			OggPlayer.streamSerialField.setInt(this, streamSerial_);
			OggPlayer.sequenceNumberField.setInt(this, sequenceNumber_);
			OggPlayer.checksumField.setInt(this, checksum_);
			OggPlayer.segmentOffsetsField.set(this, segmentOffsets_);
			OggPlayer.segmentLengthsField.set(this, segmentLengths_);
			OggPlayer.totalLengthField.setInt(this, totalLength_);
			OggPlayer.headerField.set(this, header_);
			OggPlayer.segmentTableField.set(this, segmentTable_);
			OggPlayer.dataField.set(this, data_);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a full page including its data bytes.
	 */
	public static OggPage readPage(OggStreamReader stream) throws IOException {
		return readPageBody(stream, false);
	}
	
	// reads one page, or returns null at the end of the stream; with skipData the page data is not read
	static OggPage readPageBody(OggStreamReader stream, boolean skipData) throws IOException {
		try {
			
			int version;
			boolean continued, bos, eos;
			long granulePosition;
			int streamSerial, sequenceNumber;
			int checksum;
			int headerType;
			int[] segmentOffsets, segmentLengths;
			int numberSegments, totalLength;
			byte[] segmentTable, data;

			// The fixed part is 27 bytes: the 4-byte signature, version, header type, 8-byte
			// granule position, three 4-byte ints and the segment count.
			byte[] headerBytes = new byte[27];
	    	
	    	// A page is read only while the reader has bytes left; otherwise null marks the normal
	    	// end.
	    	if(stream.position<stream.length()){
	    		stream.readBytes(headerBytes);
	    	}
	    	else {
	    		return null;
	    	}

	    	BitInputStream headerInput = new ByteArrayBitInputStream(headerBytes);

	    	int capturePattern = headerInput.getInt(32);

	    	// "OggS" read as a little-endian int
	    	if(capturePattern!=0x5367674F){
				// A mismatch is only reported. The hex string is padded to 8 digits and its byte
				// pairs reversed to show the bytes in stream order, then parsing continues with
				// the bytes already read.
				String headerString=Integer.toHexString(capturePattern);	
				while(headerString.length()<8){
					headerString="0"+headerString;	
				}
				headerString=headerString.substring(6, 8)+headerString.substring(4, 6)+headerString.substring(2, 4)+headerString.substring(0, 2);
				char a=(char)Integer.valueOf(headerString.substring(0,2),16).intValue();
				char b=(char)Integer.valueOf(headerString.substring(2,4),16).intValue();
				char c=(char)Integer.valueOf(headerString.substring(4,6),16).intValue();
				char d=(char)Integer.valueOf(headerString.substring(6,8),16).intValue();
				System.out.println("Ogg packet header is 0x"+headerString+" ("+a+b+c+d+"), should be 0x4f676753 (OggS)");
	    	}

	    	version = headerInput.getInt(8);
	    	// The header type byte carries flags: bit 0 is a continued packet, bit 1 the beginning
	    	// of the stream, bit 2 the end of the stream.
	    	headerType = (byte) headerInput.getInt(8);

	    	
	    	continued = (headerType&0x01)!=0;
	    	bos = (headerType&0x02)!=0;
	    	eos = (headerType&0x04)!=0;

	    	granulePosition = headerInput.getLong(64);
			streamSerial = headerInput.getInt(32);
			sequenceNumber = headerInput.getInt(32);
			checksum = headerInput.getInt(32);
			numberSegments = headerInput.getInt(8);

			segmentOffsets = new int[numberSegments];
			segmentLengths = new int[numberSegments];
			totalLength = 0;

			segmentTable = new byte[numberSegments];
			
			int segmentLength;
			// Each lacing byte is a segment length from 0 to 255. With lengths 255, 255 and 10 the
			// offsets are 0, 255 and 510, and totalLength is 520.
			for(int k=0; k<numberSegments; k++){
				segmentLength = stream.readByte() & 0xff;
				segmentTable[k] = (byte)segmentLength;
				segmentLengths[k] = segmentLength;
				segmentOffsets[k] = totalLength;
				totalLength += segmentLength;
			}

			data = null;
			// With skipData the data bytes are not consumed and data stays null, so the caller
			// must move past totalLength bytes before the next page can be read.
			if (!skipData){
				data = new byte[totalLength];
				stream.readBytes(data);
			}

			return new OggPageReader(version, continued, bos, eos, granulePosition, streamSerial, sequenceNumber, checksum,
					segmentOffsets, segmentLengths, totalLength, headerBytes, segmentTable, data);

		}
		catch (EOFException e) {
			throw new EndOfOggStreamException();
		}
	}
}
