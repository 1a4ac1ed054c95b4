/*
 * Plays an Ogg/Vorbis audio stream on the default sound output. play loads the whole stream
 * through OggStreamReader, takes its first logical stream, wraps it in the library's Vorbis
 * decoder and feeds decoded PCM to a SourceDataLine until the data runs out. The static
 * initializer looks up a set of private OggPage fields by name and opens them for reflective
 * access. They are package-visible statics that play itself never reads.
 */
package com.lornevio.commandsedit;

import de.jarnbjo.ogg.LogicalOggStream;
import de.jarnbjo.ogg.OggPage;
import de.jarnbjo.vorbis.VorbisAudioFileReader.VorbisInputStream;
import de.jarnbjo.vorbis.VorbisStream;

import java.io.InputStream;
import java.lang.reflect.Field;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

final class OggPlayer
{
	static Field
		versionField, 
		continuedField, 
		bosField, 
		eosField, 
		granulePositionField, 
		streamSerialField, 
		sequenceNumberField, 
		checksumField, 
		segmentOffsetsField, 
		segmentLengthsField,
		totalLengthField,
		headerField,
		segmentTableField,
		dataField;

	/**
	 * The lookups run in order inside one try. If a name is missing, the stack trace is printed
	 * and that field and every later one stay null.
	 */
	static 
	{
		try
		{
			versionField = OggPage.class.getDeclaredField("version");
			versionField.setAccessible(true);
			
			continuedField = OggPage.class.getDeclaredField("continued");
			continuedField.setAccessible(true);
			
			bosField = OggPage.class.getDeclaredField("bos");
			bosField.setAccessible(true);
			
			eosField = OggPage.class.getDeclaredField("eos");
			eosField.setAccessible(true);
			
			granulePositionField = OggPage.class.getDeclaredField("absoluteGranulePosition");
			granulePositionField.setAccessible(true);
			
			streamSerialField = OggPage.class.getDeclaredField("streamSerialNumber");
			streamSerialField.setAccessible(true);
			
			sequenceNumberField = OggPage.class.getDeclaredField("pageSequenceNumber");
			sequenceNumberField.setAccessible(true);
			
			checksumField = OggPage.class.getDeclaredField("pageCheckSum");
			checksumField.setAccessible(true);
			
			segmentOffsetsField = OggPage.class.getDeclaredField("segmentOffsets");
			segmentOffsetsField.setAccessible(true);
			
			segmentLengthsField = OggPage.class.getDeclaredField("segmentLengths");
			segmentLengthsField.setAccessible(true);

			totalLengthField = OggPage.class.getDeclaredField("totalLength");
			totalLengthField.setAccessible(true);

			headerField = OggPage.class.getDeclaredField("header");
			headerField.setAccessible(true);

			segmentTableField = OggPage.class.getDeclaredField("segmentTable");
			segmentTableField.setAccessible(true);

			dataField = OggPage.class.getDeclaredField("data");
			dataField.setAccessible(true);
		}
		catch(NoSuchFieldException e)
		{
			e.printStackTrace();
		}
	}
	
	
	private OggPlayer() {}
	
	
	/**
	 * 	should be called from another thread
	 */
	public static void play(InputStream stream, String filename)
	{
		// Blocks until the whole clip has played. Any failure is caught below and only printed, so
		// the caller gets no signal either way. That includes an empty stream set making
		// iterator().next() throw.
		try
		{
			OggStreamReader oggStreamReader = new OggStreamReader(stream);
			
			// Only the first logical stream is played, and any other multiplexed streams are
			// ignored.
			LogicalOggStream loStream = (LogicalOggStream)oggStreamReader.getLogicalStreams().iterator().next();
			
			// Any other format is logged as severe, and the method returns without throwing.
			if(!LogicalOggStream.FORMAT_VORBIS.equals(loStream.getFormat()))
			{
				CEMainFrame.logger.severe(String.format("Not a plain Ogg/Vorbis-file. Unable to play '%s'.", filename));
				return;
			}
			
			VorbisStream vorbisStream = new VorbisStream(loStream);
	
			VorbisInputStream input = new VorbisInputStream(vorbisStream);
	
			// 16-bit signed big-endian samples, using the stream's own sample rate and channel
			// count. The line is opened with this layout, so the decoder's bytes are played as it.
			AudioFormat audioFormat = new AudioFormat(
				vorbisStream.getIdentificationHeader().getSampleRate(),
				16,
				vorbisStream.getIdentificationHeader().getChannels(),
				true, true
			);
	
			// The length is NOT_SPECIFIED because the decoded size is not known in advance.
			// Reading simply continues until -1.
			AudioInputStream ais = new AudioInputStream(input, audioFormat, AudioSystem.NOT_SPECIFIED);
	
			DataLine.Info dli = new DataLine.Info(SourceDataLine.class, ais.getFormat());
			
			SourceDataLine sdl = (SourceDataLine) AudioSystem.getLine(dli);
	
			sdl.open(ais.getFormat());
			
			try
			{
				sdl.start();
				
				try
				{
					byte[] buff = new byte[8192];
					
					int bytesRead;
	
					// A read of 0 bytes is skipped rather than treated as the end. Only -1 ends
					// the loop.
					while ((bytesRead = ais.read(buff, 0, buff.length)) != -1)
					{
						if(bytesRead > 0)
						{
							sdl.write(buff, 0, bytesRead);
						}
					}
					
					// drain waits until the queued audio has been played. Stopping first would cut
					// off the tail.
					sdl.drain();
				}
				finally
				{
					// The nested finally blocks make stop and then close run even when a read or
					// write throws.
					sdl.stop();
				}
			}
			finally
			{
				sdl.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
