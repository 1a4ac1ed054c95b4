/*
 * Presents an in-memory copy of an Ogg stream as a seekable PhysicalOggStream. The constructor
 * reads the whole input into data. indexPages then walks it page by page, recording each page's
 * start offset and building one LogicalOggStreamImpl per stream serial number. Later reads go
 * through getOggPage, which jumps the shared position cursor to a recorded offset and lets
 * OggPageReader parse from there. readByte and readBytes are the primitives that advance the
 * cursor.
 */
package com.lornevio.commandsedit;

import de.jarnbjo.ogg.EndOfOggStreamException;
import de.jarnbjo.ogg.LogicalOggStream;
import de.jarnbjo.ogg.LogicalOggStreamImpl;
import de.jarnbjo.ogg.OggPage;
import de.jarnbjo.ogg.PhysicalOggStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

final class OggStreamReader implements PhysicalOggStream
{
	/**
	 * Keyed by stream serial number.
	 */
	private HashMap logicalStreams;
	/**
	 * Start offset in data of each page, indexed by page number.
	 */
	private ArrayList pageOffsets;
	private byte[] data;
	private boolean closed = false;
	/**
	 * Shared read cursor into data, so only one page can be read at a time.
	 */
	int position;
	
	
	public OggStreamReader(final InputStream oggStream) throws IOException
	{
        data = readAll(oggStream);
        
        indexPages();
	}
	
	
	/**
	 * Indexes pages until the reader returns null, the cursor reaches data.length, or
	 * EndOfOggStreamException is thrown. The exception is swallowed and the pages indexed so far
	 * are kept. Only the first page is read with false and checked by checkFormat.
	 */
	private void indexPages() throws IOException
	{
		OggPage op = null;
		
        logicalStreams = new HashMap();
        pageOffsets = new ArrayList();
        
        position = 0;
        
        int pageIndex = 0;
        
        try
        {
	    	do
	    	{
	    		// The offset is recorded before the read, so each entry is the cursor where that
	    		// page's parse begins.
	    		pageOffsets.add(position);
	    		
	    		op = OggPageReader.readPageBody(this, (pageIndex > 0));
	    		
	    		if(op != null)
	    		{
	    			LogicalOggStreamImpl los = (LogicalOggStreamImpl)logicalStreams.get(op.getStreamSerialNumber());
	    				
	    			if(los == null)
	        		{
	    				los = new LogicalOggStreamImpl(this, op.getStreamSerialNumber());
	    				logicalStreams.put(op.getStreamSerialNumber(), los);
	        		}
	    			
	    			if(pageIndex == 0)
	    			{
	    				los.checkFormat(op);
	    			}
	    			
	    			los.addPageNumberMapping(pageIndex);
	    			los.addGranulePosition(op.getAbsoluteGranulePosition());
	    			
	    			// For pages after the first, the page's total length is added to the cursor
	    			// left by the read.
	    			if(pageIndex > 0)
	        		{
	        			position += op.getTotalLength();
	        		}
	    		}
	    		
	    		if(position < data.length)
	    		{
	    			pageIndex++;
	    		}
	    		else
	    		{
	    			op = null;
	    		}
			}
	    	while(op != null);
        }
        catch(EndOfOggStreamException e)
        {
        }
        
        // Reset so later readers start at the beginning of the data.
        position = 0;
	}

	
	/**
	 * Copies the stream one byte at a time until -1 and always closes it, even on failure. An
	 * empty input gives a zero-length array.
	 */
	private static byte[] readAll(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream outputBytes;
		
        outputBytes = new ByteArrayOutputStream();
        
		try
		{
	        try
	        {
				int r;
				while((r = inputStream.read()) >= 0)
				{
					outputBytes.write(r);
				}
	        }
	        finally
	        {
	        	inputStream.close();
	        }
        }
        finally
        {
        	outputBytes.close();
        }
        return outputBytes.toByteArray();
	}

	
	/* (non-Javadoc)
	 * @see de.jarnbjo.ogg.PhysicalOggStream#getLogicalStreams()
	 */
	@Override
	public final Collection getLogicalStreams()
	{
		// A live view of the map's values. Its order follows the HashMap, not the order of the
		// pages.
		return logicalStreams.values();
	}

	
	public final boolean isOpen()
	{
		return !closed;
	}

	
	public final void close()
	{
		// Only the flag changes. The data stays in memory and reads still work.
		closed = true;
	}

	
	public final OggPage getOggPage(int index) throws IOException
	{
		// A negative index yields null. An index past the last recorded page makes ArrayList.get
		// throw.
		if(index < 0)
		{
			return null;
		}
		position = (Integer)pageOffsets.get(index);
		return OggPageReader.readPage(this);
	}

	
	public final void setTime(long time) throws IOException
	{
		Iterator streams;
		
		for(streams = logicalStreams.values().iterator(); streams.hasNext();)
		{
			((LogicalOggStream)streams.next()).setTime(time);
		}
	}


	public final boolean isSeekable()
	{
		// Seeking is only a move of position, since every byte is already in memory.
		return true;
	}


	public final byte readByte()
	{
		// Past the end this throws ArrayIndexOutOfBoundsException. There is no -1 end marker.
		return data[position++];
	}


	public final int length()
	{
		return data.length;
	}


	public final void readBytes(byte[] buffer)
	{
		// If fewer than buffer.length bytes remain, arraycopy throws before position moves.
		System.arraycopy(data, position, buffer, 0, buffer.length);
		position += buffer.length;
	}
}
