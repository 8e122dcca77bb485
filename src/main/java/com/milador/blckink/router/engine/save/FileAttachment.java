/*
 * Holds one queued file upload: its type, name, path, two timestamps, a retry counter, an optional
 * subject and a posting state. Callers drive the state through READY_TO_POST, POSTING, POST_OK or
 * POST_ERROR with the moveTo methods, and read it back to decide what may be retried, deleted or
 * shown. On startup, isReadyToPostOnStartup puts interrupted uploads back in the queue.
 */
package com.milador.blckink.router.engine.save;

import com.milador.blckink.pdf.R;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * FileAttachment container. 
 * 
 */
public final class FileAttachment
{
	private static final int MAX_RETRY_COUNT = 3;
	
	// Type of attachment.
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_CAMERA = 2;
    public static final int TYPE_AUDIO = 3;
    
    // State of attachment.
	public static final int READY_TO_POST = 0;
	public static final int POSTING = 1;
	public static final int POST_OK = 2;
    public static final int POST_ERROR = 3;
    
    private int _type;
	private String _filename;
	private String _filepath;
	private long _pushed;
	private long _posted;

	// Mutable state.
	private int _retryCount;
	private int _state;
	private String _subject;
	
	/**
	 * Restores a stored attachment with its saved state; the retry count starts at 0 and the
	 * subject at null.
	 */
	public FileAttachment(int type, String filename, String filepath, long pushed, long posted, int currentState)
	{
		_type = type;
		_filename = filename;
		_filepath = filepath;
		_pushed = pushed;
		_posted = posted;
		_state = currentState;
	}
	
	public FileAttachment(int type, String filename, String filepath)
	{
		_type = type;
		_filename = filename;
		_filepath = filepath;

		// Epoch milliseconds do not depend on time zone, so this equals the current time, just
		// like _posted.
		_pushed = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime().getTime();
		_posted = System.currentTimeMillis();
		
		moveToReadyToPost();
	}
	
	/**
	 * True only in READY_TO_POST or POST_ERROR, because isReadyToPost already covers both; an
	 * attachment that is POSTING or POST_OK cannot be deleted.
	 */
	public boolean canDelete()
	{
		return isReadyToPost() || _state == POST_ERROR;
	}
	
	public int getCurrentState()
	{
		return _state;
	}
	
	public String getFilename()
	{
		return _filename;
	}
	
	public String getFilepath()
	{
		return _filepath;
	}
	
	/**
	 * incrementRetryCount has no upper limit, so callers compare the count against this value
	 * themselves.
	 */
	public int getMaxRetryCount()
	{
		return MAX_RETRY_COUNT;
	}
	
	public long getPosted()
	{
		return _posted;
	}
	
	public long getPushed()
	{
		return _pushed;
	}

	/**
	 * Returns a String specifying the date and time the attachment was pushed in UTC
	 * 
	 * @return pushed date and time in format yyyy-MM-dd HH:mm
	 */
	public String getPushedDateUTC()
	{
		return getDateUTC(_pushed);
	}
	
	public int getRetryCount()
	{
		return _retryCount;
	}
	
	public int getStateBitmap()
	{
		// A state outside the four known ones matches no case and keeps this pending drawable.
		int image_res = R.drawable.pending;

		switch (getCurrentState())
		{
			case READY_TO_POST:
				image_res = R.drawable.pending;
			break;
			case POSTING:
				image_res = R.drawable.sending;
			break;
			case POST_OK:
				image_res = R.drawable.sent;
			break;
			case POST_ERROR:
				image_res = R.drawable.error;
			break;
		}

		return image_res;
	}
	
	public String getSubject()
	{
		return _subject;
	}
	
	public int getType()
	{
		return _type;
	}
	
	public void incrementRetryCount()
	{
		_retryCount++;
	}
	
	public boolean isAudio()
	{
		return _type == TYPE_AUDIO;
	}
	
	public boolean isImage()
	{
		return _type == TYPE_CAMERA;
	}
	
	public boolean isReadyToPost()
	{
		// POST_ERROR counts as ready, so failed uploads become eligible for retry.
		return _state == READY_TO_POST || _state == POST_ERROR;
	}
	
	public boolean isReadyToPostOnStartup()
	{
		boolean readyToPost = false;
		
		// An attachment left in POSTING was interrupted, so it is reset to READY_TO_POST and
		// requeued. POST_ERROR and POST_OK return false and stay unchanged.
		switch (getCurrentState())
		{
			case POSTING:
			case READY_TO_POST:
			{
				moveToReadyToPost();
				readyToPost = true;
			}
			break;
		}
		return readyToPost;
	}
	
	public void moveToPostError()
	{
		_state = POST_ERROR;
	}
	
	public void moveToPosted()
	{
		_state = POST_OK;
	}
	
	public void moveToPosting()
	{
		_state = POSTING;
	}
	
	public void moveToReadyToPost()
	{
		_state = READY_TO_POST;
	}
	
	public void setCurrentState(int newState)
	{
		// Stores any int without checking it against the state constants.
		_state = newState;
	}
	
	public void setRetryCount(int retryCount)
	{
		_retryCount = retryCount;
	}
	
	public void setSubject(String subject)
	{
		_subject = subject;
	}

	
	/**
	 * Returns a String specifying the date and time for the specified timestamp in UTC
	 * 
	 * @param timestamp the timestamp for the time/date
	 * @return date and time in format yyyy-MM-dd HH:mm
	 */
    private static String getDateUTC(long timestamp)
    {
		StringBuffer res = new StringBuffer();
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(new Date(timestamp));
		// For example, timestamp 0 gives "1970-01-01 00:00".
		res.append( (calendar.get(Calendar.YEAR)) +"-" )
			.append( twoDigits( (calendar.get(Calendar.MONTH) + 1)) +"-" )		// January starts on 0
			.append( twoDigits( (calendar.get(Calendar.DAY_OF_MONTH))) +" " )
			.append( twoDigits( (calendar.get(Calendar.HOUR_OF_DAY))) +":" )
			.append( twoDigits((calendar.get(Calendar.MINUTE))) ); 
        return res.toString();
	}


    /**
     * Formats an integer to 0X, where X are the one's position of the number
     */
    private static String twoDigits(int i)
    {
    	String ret = Integer.toString(i);

    	// Pads only up to two characters: 7 becomes "07" and 12 stays "12".
    	while (ret.length() < 2) 
		{
			ret = "0" + ret;
		}

    	return ret;
    }
}
