/*
 * Drives one pen connection over a pair of streams. attach queues info, status and settings
 * requests and then runs the state machine on the calling thread until no state follows, tearing
 * the session down afterwards. States call back into onReply, onData, onTransferEnded and the
 * other handlers, which route each event by the writer's current packet. Stroke downloads reach
 * the listener as a PenDataImpl; the first Get result of each kind is cached, and later ones are
 * forwarded. Put results go to the single pending listener for that setting, and setPenName runs
 * as two queued writes: the display image, then settings.json.
 */
package com.milador.live.bluetooth.protocol;

import android.graphics.Typeface;

import com.milador.live.bluetooth.connection.PenSessionHandler;
import com.milador.live.internal.pen.protocol.packet.states.PacketState;
import com.milador.live.internal.pen.protocol.packet.states.StateConnect;
import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.PenInputStream;
import com.milador.live.penaccess.client.SetPenDisconnectTimeListener;
import com.milador.live.penaccess.client.SetPenNameListener;
import com.milador.live.penaccess.client.SetPenNotifyMemThrshldListener;
import com.milador.live.penaccess.client.SetPenTimeListener;
import com.milador.live.penaccess.client.UpdatePenFirmwareListener;
import com.milador.live.penaccess.responseobjects.Info;
import com.milador.live.penaccess.responseobjects.Notification;
import com.milador.live.penaccess.responseobjects.Settings;
import com.milador.live.penaccess.responseobjects.Status;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

public class PenController extends PenCommands
	implements PenCommandListener, PenSessionHandler
{
	/**
	 * Created in attach and nulled when it returns, so the request and setter methods need a
	 * running attach; its current packet decides how every callback below is read.
	 */
	private PacketWriter commandSender;
	private PacketState stateHandler;
	/**
	 * Replaced on every onReply; the progress, size and data callbacks assume a reply has created
	 * it first.
	 */
	private PenDataImpl dataStream;
	/**
	 * Kept so the second step of setPenName, which runs from onTransferEnded, can write the same
	 * name.
	 */
	private String penName;
	/**
	 * Info, status and settings stay null until the first reply of their kind; that reply is
	 * cached, and later ones go to the listener instead.
	 */
	private Info penInfo;
	private Status penStatus;
	private Settings penSettings;
	private IPenAccessListener listener;
	/**
	 * One pending listener per Put kind; a new setter call overwrites it, and each is nulled after
	 * reporting so it fires once.
	 */
	private SetPenNameListener penNameListener;
	private SetPenTimeListener penTimeListener;
	private SetPenDisconnectTimeListener disconnectTimeListener;
	private SetPenNotifyMemThrshldListener notifyMemThrshldListener;
	private UpdatePenFirmwareListener firmwareListener;

	/**
	 * Blocks for the whole session. If a state throws, an open stroke stream is completed with a
	 * Disconnected failure so its reader stops waiting. The finally block shuts the writer down
	 * and drops the session listeners; the caches are reset at the start instead.
	 */
	@Override
	public void attach(IPenAccessListener listener, InputStream inStream, OutputStream outStream)
	{
		this.listener = listener;
		this.commandSender = new PacketWriter(outStream);
		// Nulling each cache before queueing its request makes the first reply land in the cache
		// rather than at the listener.
		penInfo = null;
		commandSender.enqueue(PenCommand.GetInfo, (byte) 0, buildGetInfoCommand());
		penStatus = null;
		commandSender.enqueue(PenCommand.GetStatus, (byte) 0, buildGetStatusCommand());
		penSettings = null;
		commandSender.enqueue(PenCommand.GetSettings, (byte) 0, buildGetSettingsCommand());
		try
		{
			// Run the client state machine until a state returns no successor
			this.stateHandler = new StateConnect();
			while (this.stateHandler != null)
			{
				this.stateHandler = this.stateHandler.run(this, inStream, outStream);
			}
		}
		catch (Exception e)
		{
			if (this.dataStream != null) {
				try
				{
					this.dataStream.complete(new PenCommandException("Disconnected"));
				}
				catch (Exception ignored) {}
			}
		}
		finally
		{
			try
			{
				if (this.commandSender != null) {
					this.commandSender.shutdown();
				}
			}
			catch (Exception e) {}
			this.stateHandler = null;
			this.dataStream = null;
			this.listener = null;
			this.penNameListener = null;
			this.penTimeListener = null;
			this.disconnectTimeListener = null;
			this.notifyMemThrshldListener = null;
			this.commandSender = null;
		}
	}
	
	private boolean isGettingStrokes()
	{
		return this.commandSender.getCurrent().isCommand(PenCommand.GetStrokes);
	}
	
	/**
	 * Completes the stroke stream's delete step and drops the stream; states call this when
	 * expectsFinal asked for a final reply.
	 */
	@Override
	public void onFinalReply(Exception e)
	{
		this.dataStream.completeDelete(e);
		this.dataStream = null;
		System.out.println("handleMessageDataDeleted!");
	}

	/**
	 * The null check covers a cancel that arrives before any reply created a stream.
	 */
	@Override
	public void onTransferCancelled(Exception e)
	{
		if (this.dataStream != null) {
			this.dataStream.cancelOrFail(e);
		}
		this.dataStream = null;
	}
	
	@Override
	public void onProgress(int size)
	{
		this.dataStream.onPacketSent(size);
	}
	
	@Override
	public void onTotalSize(int totalSize)
	{
		this.dataStream.setTotalSize(totalSize);
	}
	
	@Override
	public void onData(byte[] data)
	{
		this.dataStream.onPacketData(data);
	}
	
	/**
	 * Every reply starts a fresh stream that carries the reply's error, if any, tagged with the
	 * cached pen id and encryption flag when known. Get successes are not parsed here, because
	 * their body has not arrived yet; onTransferEnded does that.
	 */
	@Override
	public void onReply(Exception e)
	{
		this.dataStream = new PenDataImpl(e);
		if (penInfo != null) {
			dataStream.setPenId(penInfo.getID());
		}
		if (penStatus != null) {
			dataStream.setEncryptionOn(penStatus.getEncrOn());
		}
		// A stroke download is handed to the listener now, before its data arrives, with this
		// controller as its session handler.
		if (isGettingStrokes())
		{
			this.dataStream.setSession(this);
			this.listener.handleData(this.dataStream);
		}
		else if (getCurrentPacket().getCommandCode() == 1)
		{
			if (getCurrentPacket().getCommand() == PenCommand.PutFwBin)
			{
				if (firmwareListener != null)
				{
					firmwareListener.fwWriteStarted(dataStream);
					// The firmware listener still sees the failed stream, but it is not kept for
					// later callbacks.
					if (e != null) {
						dataStream = null;
					}
				}
			}
			else if (e != null)
			{
				// Both commands are steps of setPenName, so a failure in either ends the name
				// request.
				if ((getCurrentPacket().getCommand() == PenCommand.PutDisplayBin) ||
					(getCurrentPacket().getCommand() == PenCommand.PutPenName))
				{
					if (penNameListener != null)
					{
						penNameListener.setPenNameFailed(e);
						penNameListener = null;
					}
				}
				else if (getCurrentPacket().getCommand() == PenCommand.PutPenTime)
				{
					if (penTimeListener != null)
					{
						penTimeListener.setPenTimeFailed(e);
						penTimeListener = null;
					}
				}
				else if (getCurrentPacket().getCommand() == PenCommand.PutDisconnectTime)
				{
					if (disconnectTimeListener != null)
					{
						disconnectTimeListener.setPenDisconnectTimeFailed(e);
						disconnectTimeListener = null;
					}
				}
				else if ((getCurrentPacket().getCommand() == PenCommand.PutNotifyMemThrshld) &&
					(notifyMemThrshldListener != null))
				{
					notifyMemThrshldListener.setPenNotifyMemThrshldFailed(e);
					notifyMemThrshldListener = null;
				}
			}
		}
		else if (getCurrentPacket().getCommandCode() == 0)
		{
			if (getCurrentPacket().isCommand(PenCommand.GetStatus))
			{
				// A first failure is cached as an error object; later failures go to the listener
				// with the cached pen id, or 0 when info is missing.
				if (e != null) {
					if (penStatus == null) {
						penStatus = new Status(e);
					} else {
						listener.handleStatus(new Status(penInfo != null?penInfo.getID():0L, e));
					}
				}
			}
			else if (getCurrentPacket().isCommand(PenCommand.GetSettings))
			{
				if (e != null) {
					if (penSettings == null) {
						penSettings = new Settings(e);
					} else {
						listener.handleSettings(new Settings(penInfo != null?penInfo.getID():0L, e));
					}
				}
			}
			else if (getCurrentPacket().isCommand(PenCommand.GetInfo))
			{
				if (e != null) {
					if (penInfo == null) {
						penInfo = new Info(e);
					} else {
						listener.handleInfo(new Info(e));
					}
				}
			}
			else
			{
				// Replies to any other command are named after the packet and passed to the
				// listener as they are.
				dataStream.setName(getCurrentPacket().getName());
				listener.handleData(dataStream);
			}
		}
	}

	/**
	 * Lets the writer send its next queued command.
	 */
	@Override
	public void onIdle()
	{
		this.commandSender.resume();
	}

	/**
	 * Parses the pen's notification JSON. If parsing fails, the listener gets an empty
	 * Notification, which keeps the check below non-null. A stroke download is queued when the
	 * notification asks for data or reports a memory threshold above 0.
	 */
	@Override
	public synchronized void onStreamReady(PenInputStream stream)
	{
		byte[] data = stream.toJSONArray();
		Gson gson = new Gson();
		Notification notification = null;
		InputStreamReader in = new InputStreamReader(new ByteArrayInputStream(data));
		try
		{
			notification = gson.fromJson(in, Notification.class);
			this.listener.handleNotification(notification);
			try
			{
				in.close();
			}
			catch (Exception e) {}
		}
		catch (Exception e)
		{
			notification = new Notification();
			this.listener.handleNotification(notification);
		}
		if ((notification.shouldGetData()) || (notification.getMemThresh() > 0)) {
			this.commandSender.enqueue(PenCommand.GetStrokes, (byte) 0, buildGetStrokesCommand());
		}
	}
	
	/**
	 * Runs once a body has fully arrived and routes by the same current packet as onReply. Any
	 * exception inside, parse errors included, is discarded and never reaches the state machine.
	 */
	@Override
	public void onTransferEnded(Exception failure)
	{
		try
		{
			if (isGettingStrokes())
			{
				// The stroke stream is completed but kept, so expectsFinal can check its unread
				// bytes and onFinalReply can clear it.
				this.dataStream.complete(failure);
			}
			else if (getCurrentPacket().getCommandCode() == 1)
			{
				if (getCurrentPacket().getCommand() == PenCommand.PutFwBin)
				{
					this.dataStream.complete(failure);
					this.dataStream = null;
				}
				else if (getCurrentPacket().getCommand() == PenCommand.PutDisplayBin)
				{
					// A written display image starts step two, writing the saved name into
					// settings.json. The name listener stays set until that write ends.
					if (penNameListener != null)
					{
						if (failure == null) {
							commandSender.enqueueWithExtra(PenCommand.PutPenName,
								"settings.json", (byte) 1, buildPutFileCommand("settings.json"), nameJson(penName));
						}
						else
						{
							penNameListener.setPenNameFailed(failure);
							penNameListener = null;
						}
					}
				}
				else if (getCurrentPacket().getCommand() == PenCommand.PutPenName)
				{
					if (penNameListener != null)
					{
						if (failure == null) {
							penNameListener.setPenNameCompleted();
						} else {
							penNameListener.setPenNameFailed(failure);
						}
						penNameListener = null;
					}
				}
				else if (getCurrentPacket().getCommand() == PenCommand.PutPenTime)
				{
					if (penTimeListener != null)
					{
						if (failure == null) {
							penTimeListener.setPenTimeCompleted();
						} else {
							penTimeListener.setPenTimeFailed(failure);
						}
						penTimeListener = null;
					}
				}
				else if (getCurrentPacket().getCommand() == PenCommand.PutDisconnectTime)
				{
					if (disconnectTimeListener != null)
					{
						if (failure == null) {
							disconnectTimeListener.setPenDisconnectTimeCompleted();
						} else {
							disconnectTimeListener.setPenDisconnectTimeFailed(failure);
						}
						disconnectTimeListener = null;
					}
				}
				else if (getCurrentPacket().getCommand() == PenCommand.PutNotifyMemThrshld)
				{
					if (notifyMemThrshldListener != null)
					{
						if (failure == null) {
							this.notifyMemThrshldListener.setPenNotifyMemThrshldCompleted();
						} else {
							this.notifyMemThrshldListener.setPenNotifyMemThrshldFailed(failure);
						}
						this.notifyMemThrshldListener = null;
					}
				}
			}
			else if (commandSender.getCurrent().isCommand(PenCommand.GetStatus))
			{
				if (failure == null)
				{
					// The body is decoded as UTF-8 JSON. The reader is lenient so small departures
					// from strict JSON still parse. A first status is cached; later ones get the
					// pen id and go to the listener.
					String jsonStatus = new String(dataStream.getStream().toJSONArray(), "UTF-8");
					Gson gson = new Gson();
					JsonReader reader = new JsonReader(new StringReader(jsonStatus));
					reader.setLenient(true);
					if (penStatus == null) {
						penStatus = gson.fromJson(reader, Status.class);
					} else {
						Status status = gson.fromJson(reader, Status.class);
						status.setPenId(penInfo != null ? penInfo.getID() : 0L);
						listener.handleStatus(status);
					}
				}
				else if (penStatus == null) {
					penStatus = new Status(failure);
				} else {
					listener.handleStatus(new Status(penInfo != null?penInfo.getID():0L, failure));
				}
			}
			else if (commandSender.getCurrent().isCommand(PenCommand.GetSettings))
			{
				if (failure == null)
				{
					String jsonSettings = new String(dataStream.getStream().toJSONArray(), "UTF-8");
					Gson gson = new Gson();
					JsonReader reader = new JsonReader(new StringReader(jsonSettings));
					reader.setLenient(true);
					if (penSettings == null) {
						penSettings = gson.fromJson(reader, Settings.class);
					} else {
						Settings settings = gson.fromJson(reader, Settings.class);
						settings.setPenId(penInfo != null ? penInfo.getID() : 0L);
						listener.handleSettings(settings);
					}
				}
				else if (penSettings == null) {
					penSettings = new Settings(failure);
				} else {
					listener.handleSettings(new Settings(penInfo != null ? penInfo.getID() : 0L, failure));
				}
			}
			else if (commandSender.getCurrent().isCommand(PenCommand.GetInfo))
			{
				if (failure == null)
				{
					String jsonInfo = new String(dataStream.getStream().toJSONArray(), "UTF-8");
					Gson gson = new Gson();
					JsonReader reader = new JsonReader(new StringReader(jsonInfo));
					reader.setLenient(true);
					if (penInfo == null) {
						penInfo = gson.fromJson(reader, Info.class);
					} else {
						listener.handleInfo(gson.fromJson(reader, Info.class));
					}
				}
				else if (penInfo == null) {
					penInfo = new Info(failure);
				} else {
					listener.handleInfo(new Info(failure));
				}
			}
		}
		catch (Exception e) {}
	}

	/**
	 * No-op when no state is running.
	 */
	@Override
	public void cancelRequest()
	{
		if (this.stateHandler != null) {
			this.stateHandler.cancel();
		}
	}

	@Override
	public void closeSession()
	{
		if (this.commandSender != null) {
			this.commandSender.shutdown();
		}
	}

	@Override
	public void deleteFile(String fileKey)
	{
		// The delete jumps ahead of anything already queued. Calling onIdle resumes the
		// writer so it is sent straight away.
		this.commandSender.enqueueFirst(PenCommand.DeleteStrokes, fileKey, (byte) 2, buildDeleteStrokesCommand());
		onIdle();
	}

	@Override
	public PenPacket getCurrentPacket()
	{
		return this.commandSender.getCurrent();
	}

	/**
	 * Once info is cached, the reply reaches the listener rather than the cache; the same holds
	 * for status and settings below.
	 */
	@Override
	public void requestInfo()
	{
		this.commandSender.enqueue(PenCommand.GetInfo, (byte) 0, buildGetInfoCommand());
	}

	@Override
	public void requestStatus()
	{
		this.commandSender.enqueue(PenCommand.GetStatus, (byte) 0, buildGetStatusCommand());
	}

	@Override
	public void requestSettings()
	{
		this.commandSender.enqueue(PenCommand.GetSettings, (byte) 0, buildGetSettingsCommand());
	}

	@Override
	public boolean expectsFinal(Exception failure)
	{
		// A final reply is awaited only while fetching strokes after a successful transfer, and only
		// while unread bytes remain in the stream.
		return (isGettingStrokes()) && (failure == null) &&
			(this.dataStream.getStream().available() > 0);
	}

	@Override
	public void setDisconnectTime(int seconds, SetPenDisconnectTimeListener listener)
	{
		disconnectTimeListener = listener;
		// The range is inclusive: 29 fails at once, while 30 and 300 are queued.
		if ((seconds < 30) || (seconds > 300))
		{
			disconnectTimeListener.setPenDisconnectTimeFailed(new PenCommandException("Invalid Disconnect Time"));
			disconnectTimeListener = null;
		}
		else
		{
			commandSender.enqueueWithExtra(PenCommand.PutDisconnectTime, "settings.json",
				(byte) 1, buildPutFileCommand("settings.json"), disconnectTimeJson(seconds));
		}
	}
	
	@Override
	public void setNotifyMemThreshold(int threshold, SetPenNotifyMemThrshldListener listener)
	{
		this.notifyMemThrshldListener = listener;
		// Zero is accepted; only negative values fail.
		if (threshold < 0)
		{
			this.notifyMemThrshldListener.setPenNotifyMemThrshldFailed(new PenCommandException("Invalid NotifyMemThrshld"));
			this.notifyMemThrshldListener = null;
		}
		else
		{
			commandSender.enqueueWithExtra(PenCommand.PutNotifyMemThrshld, "settings.json",
				(byte) 1, buildPutFileCommand("settings.json"), notifyMemThresholdJson(threshold));
		}
	}

	/**
	 * Checks run in order: empty name, more than 24 UTF-8 bytes, then missing font. For example,
	 * 12 two-byte characters make 24 bytes and pass. Rendering uses the cached left-hand setting;
	 * if settings have not arrived, the null access is caught and reported through the listener
	 * like any render failure.
	 */
	@Override
	public void setPenName(String name, Typeface penNameFont, SetPenNameListener listener) throws UnsupportedEncodingException
	{
		this.penName = name;
		this.penNameListener = listener;
		if ((name == null) || (name.length() == 0))
		{
			this.penNameListener.setPenNameFailed(new PenCommandException("Invalid Name"));
			this.penNameListener = null;
		}
		else if (name.getBytes("UTF-8").length > 24)
		{
			this.penNameListener.setPenNameFailed(new PenCommandException("Selected pen name too long. Current value will remain. Max 24 bytes."));
			this.penNameListener = null;
		}
		else if (penNameFont == null)
		{
			this.penNameListener.setPenNameFailed(new PenCommandException("Invalid Font"));
			this.penNameListener = null;
		}
		else
		{
			try
			{
				byte[] imageData = TextImageEncoder.renderText(name, penNameFont, true, this.penSettings.getLeftHand());
				commandSender.enqueueWithExtra(PenCommand.PutDisplayBin,
					"display.bin", (byte) 1, buildPutFileCommand("display.bin"), imageData);
			}
			catch (Exception exception)
			{
				this.penNameListener.setPenNameFailed(new PenCommandException(exception.toString()));
				this.penNameListener = null;
			}
		}
	}

	@Override
	public void setPenTime(long time, SetPenTimeListener listener)
	{
		this.penTimeListener = listener;
		// Zero and negative times fail immediately without queueing anything.
		if (time <= 0L)
		{
			this.penTimeListener.setPenTimeFailed(new PenCommandException("Invalid Time"));
			this.penTimeListener = null;
		}
		else
		{
			commandSender.enqueueWithExtra(PenCommand.PutPenTime, "settings.json",
				(byte) 1, buildPutFileCommand("settings.json"), timeJson(time));
		}
	}

	@Override
	public void updateFirmware(byte[] firmwareBuffer, UpdatePenFirmwareListener listener)
	{
		firmwareListener = listener;
		// Invalid input is reported through fwWriteStarted, with a stream that already carries the
		// failure. A 1044-byte buffer, for example, sends 1024 bytes.
		if ((firmwareBuffer == null) || (firmwareBuffer.length <= 20))
		{
			firmwareListener.fwWriteStarted(new PenDataImpl(new PenCommandException("Invalid Firmware data object")));
			firmwareListener = null;
		}
		else
		{
			// The first 20 bytes of the buffer are not sent to the pen
			byte[] contentBuffer = new byte[firmwareBuffer.length - 20];
			System.arraycopy(firmwareBuffer, 20, contentBuffer, 0, firmwareBuffer.length - 20);
			commandSender.enqueueWithExtra(PenCommand.PutFwBin,
				"fw.bin", (byte) 1, buildPutFileCommand("fw.bin"), contentBuffer);
		}
	}
}
