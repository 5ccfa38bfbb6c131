package caltemex;

import dataframe.BaseFrame;
import dataframe.EncodedFrame;

import http.CameraClient;
import http.CameraCommands;
import http.HttpCommandBase;
import http.HttpRequest;
import http.HttpResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import parser.Bookmark;
import parser.Session;

import posting.FileFramePoster;
import posting.Header2Poster;
import posting.JpegPoster;
import posting.MarkerPoster;
import posting.StreamPoster;

import sys.ErrorMessages;

/**
 * The core class that integrates HTTP communications with I.P. camera with
 * video streams with the video/audio decoding classes.
 * This is a straight-forward multi-threaded final class that thoroughly uses
 * synchronization.
 */
public final class StreamPlayer implements Runnable
{
    /**
     * Player window that receives the playback callbacks; run() also hides it and parents the
     * error dialog on it.
     */
    protected BasePlayerFrame frame = null;

    /**
     * The destination output.
     */
    private VideoArea display = null;

    /**
     * The remote camera's connection information.
     */
    private Bookmark connInfo = null;

    /**
     * The stream communicating object.
     */
    private HttpCommandBase protocolHandler = null;

    /**
     * The frames source.
     */
    private StreamPoster dataSource = null;

    /**
     * The actual frames source;
     */
    private StreamPoster streamReader = null;

    /**
     * The origin video stream.
     */
    private InputStream inputStream = null;

    /**
     * The stream opened from the server.
     */
    private InputStream pendingStream = null;

    /**
     * The frames source used while playing a local file.
     */
    private FileFramePoster fileSource = null;

    /**
     * Indicates the running directive.
     */
    volatile boolean running = false;
    
    /**
     * The threads synchronizing indicator.
     */
    private boolean waiting = false;

    /**
     * Indicates connection prepare ending.
     */
    private boolean ready = true;

    /**
     * Indicates we should terminate the jvm when finish.
     */
    boolean stopOnFinish = false;

    /**
     * The decoding engines, one per channel.
     */
    private DecodingThread[] channelThreads = null;

    /**
     * The bandwidth priority currently applied.
     */
    private int priority = -1;
    
    /**
     * Keep the seeking offset and indices.
     */
    private long seekPosition = 0;
    /**
     * -1 means no event is selected; together with seekPosition 0 it marks live viewing in
     * isLive() and openStream().
     */
    private int eventIndex = -1;

    /**
     * Keeps the started channel.
     */
    private int channelStart = 1;
    /**
     * Exclusive upper bound, one past the last one-based channel; run() sets it to channel count +
     * 1, so with 4 channels the range is 1 to 5.
     */
    private int channelEnd = 0;

    /**
     * Keep the pause state.
     */
    private boolean suspendRequested = false;
    /**
     * Set only by the player thread while it waits in run(); endSuspend() notifies only when this
     * is true.
     */
    private boolean paused = false;
    
    /**
     * Indicates the speed step.
     */
    private int speedStep = 0;
    
    /**
     * Mark the local file playback state.
     */
    private boolean playingFile = false;
    
    /**
     * Instantiate the stream player object with the video output UI.
     * @param output The video output object.
     * @param outer The player window.
     */
    public StreamPlayer(VideoArea output, BasePlayerFrame outer)
    {
        display = output;
        frame = outer;
    }

    /**
     * Set the initial seeking position for the coming playback.
     * @param offset The time position to start from, 0 for none.
     * @param eventIndex The event index if seeking a event instead.
     */
    public final synchronized void setSeekPosition(long offset, int eventIndex)
    {
        seekPosition = offset;
        this.eventIndex = eventIndex;
    }

    /**
     * Mark the running session finishing.
     */
    private void markReady()
    {
        synchronized(this)
        {
            suspendRequested = false;
            ready = true;
            if(waiting)
                notify();
        }
    }

    /**
     * Launch the player instance, the physical start is the run() method.
     * @param cameraInfo The bookmark used to describe the camera.
     * @param commands The underlying connection instance.
     */
    public final synchronized void start(Bookmark cameraInfo,
            HttpCommandBase commands)
    {
        if(cameraInfo == null)
            return;

        // The method is already synchronized, so this block re-enters the same monitor; wait()
        // releases it until markReady() sets ready and notifies.
        synchronized(this)
        {
            //When there's frames still consuming, cannot start a new session:
            while(ready == false)
            {
                try
                {
                    waiting = true;
                    // Clearing running makes the previous session's loop leave, so its cleanup can
                    // reach finish() and markReady().
                    running = false;
                    wait();
                }
                catch(Exception ex)
                {
                }
                waiting = false;
            }
        }

        //Already running?
        if(running)
            return;
        // Set before the thread starts, so the new run() enters its setup branches.
        running = true;

        //Only updated object references are good chances to make an update.
        if(cameraInfo != null)
        {
            connInfo = cameraInfo;
            if(commands != null)
                protocolHandler = commands;
            else
                switch(connInfo.getDeviceType())
                {
                    // Device type selects the protocol class; run(), openStream(), closeStream()
                    // and finish() switch on the same codes and cast protocolHandler to match.
                    case 0:
                        protocolHandler = new CameraClient();
                        break;

                    case 1:
                    case 4:
                        protocolHandler = new CameraCommands();
                        break;

                    case 2:
                        protocolHandler = new HttpCommandBase();
                        break;

                    default:
                        protocolHandler = new HttpCommandBase();
                }
        }

        Thread thread = new Thread(this);
        thread.setName("VideoPoster");
        thread.start();
    }

    /**
     * The setter to modify the running directive.
     */
    private synchronized void setStopping(boolean stop)
    {
        stopOnFinish = stop;
        if(running == false)
            return;

        running = false;
    }

    /**
     * The public method used to stop the playback.
     * @param stopPlayback Indicates whether the JVM exits when finished.
     */
    public final synchronized void stop(boolean stopPlayback)
    {
        setStopping(stopPlayback);
        if(null != dataSource)
            dataSource.stop();

        if(protocolHandler != null)
            finish(stopPlayback);
    }

    /**
     * Modify the bandwidth configuration to speed up
     * or slow down the receiving process.
     * @param level The value range starts with 0 the highest until no upper
     *  bound.
     */
    public final void setPriority(int level)
    {
        // Skips the device request when the same level is already applied; priority stays
        // unchanged if the request fails, so the next call retries.
        if(level == priority)
            return;
        
        String bandwidth;
        switch(level)
        {
            case 0:
                bandwidth = "HI";
                break;
            
            case 1:
                bandwidth = "MIDDLE";
                break;
            
            default:
                bandwidth = "LOW";
                break;
        }

        int error;
        // This cast assumes a type 0 device; any other handler class throws ClassCastException
        // here.
        if ((error = ((CameraClient)protocolHandler).setBandwidth(bandwidth)) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
        }
        else
            this.priority = level;
    }

    /**
     * The implementation of Runnable interface that separates from the caller
     * of this class.
     */
    public final void run()
    {
        // The stream is prepared and opened only while running; on any reported error the loop
        // below is skipped and cleanup still runs.
        if(running)
        {
            prepareHeader();
            if(ErrorMessages.hasError())
            {
                running = false;
            }
            else
                synchronized(this)
                {
                    // From here until finish() calls markReady(), start() blocks any new session.
                    ready = false;
                }
        }

        if(running)
        {
            pendingStream = openStream();
            if(ErrorMessages.hasError())
                running = false;
        }
        // Null when opening failed or was skipped; later steps check running or null before they
        // use it.
        inputStream = pendingStream;

        //Start one decoder thread per channel:
        int number = 16;
        // Only type 0 reports its channel count; other devices get 16 decoders.
        if(connInfo.getDeviceType() == 0)
        {
            Session session = ((CameraClient)protocolHandler).getLoginSession();
            number = session.getChannelCount();
        }

        channelThreads = new DecodingThread[number];
        for(int index = 0; index < channelThreads.length; index ++)
        {
            channelThreads[index] = new DecodingThread(display, index);
            channelThreads[index].start();
        }
        // One past the last one-based channel, matching the exclusive end used by
        // setChannelRange().
        channelEnd = number + 1;

        //Switch the corrent stream reader by the camera type:
        if(running)
            switch(connInfo.getDeviceType())
            {
                case 0:
                    streamReader = new MarkerPoster(15);
                    streamReader.start(inputStream, false);
                    break;

                case 1:
                case 4:
                    streamReader = new Header2Poster(15);
                    streamReader.start(inputStream, false);
                    break;

                case 2:
                    streamReader = new JpegPoster(15);
                    streamReader.start(inputStream, false);
                    break;

                default:
                    running = false;
                    break;
            }
        // Stays null when the device type is unknown; running is false then, so the loop never
        // touches it.
        dataSource = streamReader;

        //Loop until the data finished.
        Object frame = null;
        int streamState = 0;
        // Non-type-0 frames carry no channel, so they all go to decoder 0.
        int channel = 0;
        while(running == true)
        {
            //First see if suspend was in time, when suspend could occur:
            while(suspendRequested)
                synchronized(this)
                {
                    try
                    {
                        paused = true;
                        // endSuspend clears the request before it takes this lock to notify
                        if(suspendRequested)
                            wait();
                    }
                    catch(Exception ex)
                    {
                    }
                    paused = false;
                }

            //Get the next video/audio data frame.
            if(playingFile)
                //Use the caching frame poster:
                synchronized(this)
                {
                    // Locked so stopFile() cannot clear fileSource halfway through a take.
                    frame = fileSource.takeFrame();
                }
            else
                frame = dataSource.takeFrame();
            
            if(null != frame)
            {
                if(connInfo.getDeviceType() == 0)
                {
                    // Fake headers are control markers and never reach a decoder; a playback-end
                    // marker also ends any file playback.
                    if(((EncodedFrame)frame).header.isEmpty())
                    {
                        System.out.println("Got a fake header, " +
                                "don't passing it to decoder");
                        if(((EncodedFrame)frame).header.isSpecial())
                        {
                            System.out.println("This is an PB end fake header, " +
                                "paused the playback");
                            StreamPlayer.this.frame.togglePause();
                            if(playingFile)
                                stopFile();
                        }
                        
                        continue;
                    }
                    else
                    {
                        channel =
                            ((EncodedFrame)frame).header.getChannel();
                        // Channels past the decoder count are dropped instead of overrunning the
                        // array.
                        if(channel >= channelThreads.length)
                            continue;
                        channelThreads[channel].enqueue((BaseFrame) frame);
                    }
                }
                else
                    channelThreads[channel].enqueue((BaseFrame) frame);

            }
            else
            {
                //Got an empty queue.
                if(playingFile)
                    streamState = fileSource.getErrorCode();
                else
                    streamState = dataSource.getState();

                // Stream state when no frame is ready: 1 polls again at once, 2 ends a file playback,
                // and 7 stops the player with error 41. Any other state sleeps 100 ms.
                switch(streamState)
                {
                    //Waiting for new frames:
                    case 1:
                        break;

                    //Nothing more to read:
                    case 2:
                        if(playingFile)
                            stopFile();
                        break;

                    //The stream cannot go on:
                    case 7:
                        ErrorMessages.clearError();
                        ErrorMessages.reportError(41);
                        running = false;
                        break;

                    //Have some sleeps for CPU 
                    default:
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch(Exception ex){}
                        break;
                }
            }
        }

        //Kill video and audio contexts.
        if(dataSource != null)
        {
            dataSource.stop();
            dataSource = null;
        }

        if(inputStream != null)
        {
            closeStream();
            inputStream = null;
        }

        // Decoders are terminated after the source and stream close, so no frame is enqueued to a
        // terminated decoder.
        for(int index = 0; index < channelThreads.length; index ++)
        {
            channelThreads[index].terminate();
            channelThreads[index] = null;
        }

        //Send stop commands:
        finish(false);

        //Report error if yes:
        if(ErrorMessages.hasError() || ErrorMessages.isNonFatal())
        {
            System.out.println("Error happens: " +
                    ErrorMessages.getErrorMessage());
            this.frame.setVisible(false);
            new MessageDialog("Error", ErrorMessages.getErrorMessage(),
                    this.frame.parentFrame, false);
            ErrorMessages.clearError();
        }

        // Exit only after cleanup and the error dialog, when stop(true) asked for it.
        if(stopOnFinish)
            System.exit(0);
    }

    /**
     * Prepare the device before the stream is opened.
     */
    private void prepareHeader()
    {
        switch(connInfo.getDeviceType())
        {
            case 0:
                applyInitialSeek();
                break;

            default:
                break;
        }
    }

    /**
     * For I.P. Camera, prepare the start offset.
     */
    private void applyInitialSeek()
    {
        int error = 0;
        CameraClient client = null;
        Session session = null;

        //Log in if not yet done:
        client = (CameraClient)protocolHandler;
        session = ((CameraClient) protocolHandler).getLoginSession();
        // Login is tried only when no session exists; on failure the error is printed and cleared,
        // so run() does not see it and still opens the stream.
        if (!session.isLoggedIn() &&
                (error = client.login(connInfo, true)) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return;
        }

        //Request the highest bandwidth:
        setPriority(0);

        //Tell the start position of the coming video frames:
        if (seekPosition != 0 || eventIndex != -1)
        {
            // A time offset wins over an event index when both are set.
            if (seekPosition != 0)
            {
                if ((error = client.setPlaybackStartTime(seekPosition)) != 0)
                {
                    ErrorMessages.reportDeviceError(error);
                    System.out.println(ErrorMessages.getErrorMessage());
                    ErrorMessages.clearError();
                    return;
                }
            }
            else
            {
                if ((error = client.setPlaybackEvent(eventIndex)) != 0)
                {
                    ErrorMessages.reportDeviceError(error);
                    System.out.println(ErrorMessages.getErrorMessage());
                    ErrorMessages.clearError();
                    return;
                }
            }
        }
    }

    /**
     * Get the  video stream from server.
     * @return The opened stream, or null on failure.
     */
    private InputStream openStream()
    {
        HttpResponse response = null;

        switch(connInfo.getDeviceType())
        {
            case 0:
                response = ((CameraClient)protocolHandler).openVideoStream(-1,
                        0, seekPosition != 0 || eventIndex != -1);
                break;

            case 1:
            case 4:
                response = ((CameraCommands)protocolHandler).startVideo();
                break;

            case 2:

                HttpRequest request = new HttpRequest();
                request.setHost(connInfo.getAddress());
                request.setPort(connInfo.getPort());
                request.setPath("/");
                response = protocolHandler.sendRequest(request);
                break;

            default:
                return null;
        }

        if(response != null)
        {
            // Status 0 with a stream means success; anything else reports error 46 and returns
            // null.
            if(response.getErrorCode() != 0 || response.getStream() == null)
            {
                ErrorMessages.reportError(46);
                return null;
            }
        }
        else
        {
            ErrorMessages.reportError(46);
            return null;
        }

        return response.getStream();
    }

    /**
     * Release the HTTP connection and buffered socket.
     */
    private void closeStream()
    {
        switch(connInfo.getDeviceType())
        {
            case 0:
                ((CameraClient)protocolHandler).release();
                break;

            case 1:
            case 4:
                ((CameraCommands)protocolHandler).release();
                break;

            case 2:
                protocolHandler.close();
                break;

            default:
                return;
        }
    }

    /**
     * Close the remote side session and mark the player ready again.
     * @param stopPlayback Whether the playback is being cancelled.
     */
    private void finish(boolean stopPlayback)
    {
        synchronized(this)
        {
            // Already ready means no session is open, or it was closed before, so the remote stop
            // and notify are sent at most once.
            if(ready)
                    return;
        }

        switch(connInfo.getDeviceType())
        {
            case 0:
                if(stopPlayback)
                    ((CameraClient)protocolHandler).forceKick();
                break;

            case 1:
            case 4:
                ((CameraCommands)protocolHandler).forceKick();
                break;

            // Type 2 and unknown devices have no remote session to stop, but are ready again too.
            default:
                break;
        }

        markReady();
    }

    /**
     * Whether currently is playing live.
     */
    public final boolean isLive()
    {
        if(seekPosition == 0 && eventIndex == -1 && !playingFile)
            return true;
        return false;
    }

    /**
     * Enable/Disable a channel.
     */
    public final void setChannelRange(int start, int end)
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no multi-channel selecting is supported");
            return;
        }
        
        int channelCount =  ((CameraClient)protocolHandler)
                .getLoginSession().getChannelCount();
        // An end above count + 1 is raised to count + 2; with 4 channels, end 9 becomes 6. Ends of
        // 5 or less pass unchanged.
        end = end > (channelCount + 1) ? (channelCount + 2) : end;
        if(end < start || start < 1)
        {
            System.out.println("The indicated channel range error:"
                    + "(" + start + ", " + end + ")");
            return;
        }
        
        channelStart = start;
        channelEnd = end;
        // While playing a file, the range is stored but decoders and the device are not changed.
        if(playingFile)
            return;
        
        for(int index = 0; index < channelThreads.length; index++)
        {
            // Decoder index is zero-based and channels are one-based, so decoder i shows channel i
            // + 1 when start ≤ i + 1 < end.
            if(index + 1 < start || index + 1 >= end)
            {
                channelThreads[index].pauseDecoding();
                channelThreads[index].disableOutput();
            }
            else
            {
                channelThreads[index].enableOutput();
                channelThreads[index].resumeDecoding();
            }
        }

        int error;
        if(connInfo.getDeviceType() == 0)
        {
            if(seekPosition != 0 || eventIndex != -1)
                error = ((CameraClient) protocolHandler)
                        .setPlaybackChannel(start, end);
            else
                error = ((CameraClient) protocolHandler)
                        .setChannel(start, end);

            if (error != 0)
            {
                ErrorMessages.reportDeviceError(error);
                System.out.println(ErrorMessages.getErrorMessage());
                ErrorMessages.clearError();
            }
        }
    }

    /**
     * Apply a channel mask.
     * @param mask The channel states, a mask longer than the server's
     * channel count is rejected.
     */
    private void applyChannelMask(boolean[] mask)
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no multi-channel selecting is supported");
            return;
        }
        
        int channelCount =  ((CameraClient)protocolHandler)
                .getLoginSession().getChannelCount();
        // A mask shorter than the channel count is accepted; only longer ones are refused.
        if(mask.length > channelCount)
        {
            System.out.println("The indicated channel range error: " +
                    mask.length);
            return;
        }

        int error = 0;
        if(connInfo.getDeviceType() == 0)
        {
            if(seekPosition != 0 || eventIndex != -1)
                error = ((CameraClient) protocolHandler)
                        .setPlaybackChannel(mask);
            else
                error = ((CameraClient) protocolHandler).setChannel(mask);

            if (error != 0)
            {
                ErrorMessages.reportDeviceError(error);
                System.out.println(ErrorMessages.getErrorMessage());
                ErrorMessages.clearError();
            }
        }
    }

    /**
     * Query the playing state.
     * @return Whether the playback is paused.
     */
    public final boolean isPaused()
    {
        synchronized(this)
        {
            return paused;
        }
    }

    /**
     * Mark that from now on playing buffered data is suspended.
     */
    private void beginSuspend()
    {
        // Set before the queues are interrupted, so a run() blocked in takeFrame() sees the
        // request when it returns.
        suspendRequested = true;

        if(null != fileSource)
            fileSource.interruptQueue();
        
        if(null != dataSource)
            dataSource.interruptQueue();
    }

    /**
     * Mark that from now on playing can resume.
     */
    private void endSuspend()
    {
        // Cleared before the lock is taken; the notify wakes run() only when it is already parked.
        suspendRequested = false;
        synchronized(this)
        {
            //Awake the waiting insider thread.
            if(paused)
                notify();
        }
    }

    /**
     * Pause the video.
     */
    public final boolean pause()
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback paused is suppotted");
            return false;
        }
        
        synchronized(this)
        {
            if(this.paused)
                return true;
        }
        
        // Local flag shadows the field; the field is written under the lock below.
        boolean paused = true;
        int error = 0;
        if(playingFile)
        {
            // Paused file playback is reset to forward at normal speed with all frames, and
            // the decoders rewind.
            fileSource.setDirection(true);
            fileSource.setKeyframesOnly(false);
            speedStep = 0;
            for(int index = 0; index < channelThreads.length; index++)
                channelThreads[index].rewind();
        }
        else
        {
            if ((error = (((CameraClient) protocolHandler)
                    .pausePlayback())) != 0)
            {
                ErrorMessages.reportDeviceError(error);
                System.out.println(ErrorMessages.getErrorMessage());
                ErrorMessages.clearError();
                paused = false;
            }
        }
        
        synchronized(this)
        {
            this.paused = paused;
            return this.paused;
        }
    }

    /**
     * Resume the paused video.
     */
    public final boolean resume()
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback resume is suppotted");
            return false;
        }
        
        synchronized(this)
        {
            if(!this.paused)
                return true;
        }
        
        boolean resumed = true;
        int error = 0;
        if(playingFile)
        {
            for(int index = 0; index < channelThreads.length; index++)
                channelThreads[index].unsuspend();
        }
        else
        {
            if ((error = (((CameraClient) protocolHandler)
                    .resumePlayback())) != 0)
            {
                ErrorMessages.reportDeviceError(error);
                System.out.println(ErrorMessages.getErrorMessage());
                ErrorMessages.clearError();
                resumed = false;
            }
        }
        
        synchronized(this)
        {
            paused = !resumed;
            return resumed;
        }
    }

    /**
     * Forward.
     */
    public final boolean fastForward()
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback forward is suppotted");
            return false;
        }
        
        int error = 0;
        if(playingFile)
        {
            // Speed steps range from -4 to 4; negative steps are slow, 0 is normal and positive
            // steps are fast.
            if(speedStep >= 4)
                return true;
            
            speedStep++;
            switch(speedStep)
            {
                //Slowdown case:
                case -3:
                case -2:
                case -1:
                    for(int index = 0; index < channelThreads.length; index++)
                        channelThreads[index].slowDown();
                    return true;
                
                //Resume to normal:
                case 0:
                    fileSource.setKeyframesOnly(false);
                    fileSource.setDirection(true);
                    for(int index = 0; index < channelThreads.length; index++)
                        channelThreads[index].slowDown();
                    return true;
                
                // Falls through to speedUp(), so step 1 sets keyframes-only and also speeds up.
                case 1:
                    fileSource.setKeyframesOnly(true);
                    
                case 2:
                case 3:
                default:
                    break;
            }
            for(int index = 0; index < channelThreads.length; index++)
                channelThreads[index].speedUp();
            return true;
        }

        if ((error = (((CameraClient) protocolHandler).fastForward())) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return false;
        }
        
        return true;
    }

    /**
     * Backward.
     */
    public final boolean rewind()
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback backward is suppotted");
            return false;
        }
        
        int error;
        if(playingFile)
        {
            // Mirrors fastForward(): stepping down through 3..1 slows down, 0 restores all frames,
            // and at -1 playback turns backward with keyframes only.
            if(speedStep <= -4)
                return true;

            speedStep--;
            switch(speedStep)
            {
                //Slowdown case:
                case 1:
                case 2:
                case 3:
                    for(int index = 0; index < channelThreads.length; index++)
                        channelThreads[index].slowDown();
                    return true;

                //Resume to normal:
                case 0:
                    fileSource.setKeyframesOnly(false);
                    for(int index = 0; index < channelThreads.length; index++)
                        channelThreads[index].slowDown();
                    return true;

                // Falls through on purpose; step -1 also speeds up the decoders.
                case -1:
                    fileSource.setKeyframesOnly(true);
                    fileSource.setDirection(false);

                case -2:
                case -3:
                default:
                    break;
            }
            for(int index = 0; index < channelThreads.length; index++)
                channelThreads[index].speedUp();
            return true;
        }

        if ((error = (((CameraClient) protocolHandler).fastBackward())) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return false;
        }

        return true;
    }
    
    /**
     * Step a next if paused.
     */
    public final boolean stepForward()
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback forward is suppotted");
            return false;
        }
        
        int error = 0;
        if(playingFile)
        {
            fileSource.setDirection(true);
            for(int index = 0; index < channelThreads.length; index++)
                channelThreads[index].nextFrame();
        }
        else
        {
            if ((error = (((CameraClient) protocolHandler).stepForward())) != 0)
            {
                ErrorMessages.reportDeviceError(error);
                System.out.println(ErrorMessages.getErrorMessage());
                ErrorMessages.clearError();
                return false;
            }
        }
        
        return true;
    }

    /**
     * Step a prior if paused.
     */
    public final boolean stepBackward()
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback backward is suppotted");
            return false;
        }
        
        int error = 0;
        if(playingFile)
        {
            // Only keyframes are read when stepping backward from the file.
            fileSource.setDirection(false);
            fileSource.setKeyframesOnly(true);
            for(int index = 0; index < channelThreads.length; index++)
                channelThreads[index].nextFrame();
        }
        else
        {
            if ((error = (((CameraClient) protocolHandler)
                    .stepBackward())) != 0)
            {
                ErrorMessages.reportDeviceError(error);
                System.out.println(ErrorMessages.getErrorMessage());
                ErrorMessages.clearError();
                return false;
            }
        }
        
        return true;
    }

    /**
     * Seek the video to the first frame of this event ID, causes the
     * video flushing.
     * @param beginChannel
     * @param endChannel
     * @param eventId The event index.
     */
    public final boolean seekToEvent(int beginChannel, int endChannel,
            int eventId)
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no event playback is suppotted");
            return false;
        }
        
        // Cleared first so setChannelRange() sends the playback variant, not the live one.
        seekPosition = 0;
        eventIndex = eventId;
        setChannelRange(beginChannel, endChannel);
        int error = 0;

        if ((error = (((CameraClient) protocolHandler)
                .setPlaybackEvent(eventId))) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return false;
        }

        // Old frames are flushed only after the device accepts the new position.
        display.resetSlots();
        frame.onPlaybackStart();
        
        return true;
    }

    /**
     * Seek the video to the first frame indicated at this
     * time.
     * @param start
     * @param end
     * @param time The time position to start from.
     */
    public final boolean seekToTime(int start, int end, long time)
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback is suppotted");
            return false;
        }
        
        // Stored before setChannelRange() so a nonzero time picks the playback channel request.
        seekPosition = time;
        eventIndex = -1;
        setChannelRange(start, end);
        int error = 0;

        if ((error = ((CameraClient) protocolHandler)
                .setPlaybackStartTime(seekPosition)) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return false;
        }

        display.resetSlots();
        frame.onPlaybackStart();
        
        return true;
    }

    /**
     * Seek the video to the first frame of this event ID, causes the
     * video flushing.
     * 
     * @param eventId
     *            The event index.
     */
    public final boolean seekToEventWithChannels(boolean[] channelMask,
            int eventId)
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no event playback is suppotted");
            return false;
        }
        
        seekPosition = 0;
        eventIndex = eventId;
        applyChannelMask(channelMask);
        int error = 0;

        if ((error = (((CameraClient) protocolHandler)
                .setPlaybackEvent(eventId))) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return false;
        }

        display.resetSlots();
        
        return true;
    }

    /**
     * Seek the video to the first frame indicated at this
     * time.
     * @param time The time position to start from.
     * @param channelMask
     */
    public final boolean seekToTimeWithChannels(boolean[] channelMask,
            long time)
    {
        if(connInfo.getDeviceType() != 0)
        {
            System.out.println("no playback is suppotted");
            return false;
        }
        
        seekPosition = time;
        eventIndex = -1;
        applyChannelMask(channelMask);
        int error = 0;

        if ((error = ((CameraClient) protocolHandler)
                .setPlaybackStartTime(seekPosition)) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return false;
        }

        display.resetSlots();
        
        return true;
    }

    /**
     * Return to live view on the given channel range.
     */
    public final boolean playRange(int start, int end)
    {
        if(connInfo.getDeviceType() != 0)
            return false;

        //If current is playing real, do nothing:
        if(isLive())
            return true;

        //Resume if paused, stop the file playback if started:
        resume();
        // Stopping a file playback returns to live viewing, and the device's playback is left as it
        // is.
        if(playingFile)
        {
            stopFile();
            return true;
        }

        // Zeroed before setChannelRange() so the live channel request is sent.
        seekPosition = 0;
        eventIndex = -1;
        setChannelRange(start, end);
        int error = 0;

        if ((error = ((CameraClient) protocolHandler).stopPlayback()) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
            return false;
        }

        display.resetSlots();
        frame.onPlaybackEnd();
        
        return true;
    }

    /**
     * Return to live view on the last channel range.
     */
    public final void replayRange()
    {
        playRange(channelStart, channelEnd);
    }

    /**
     * Stop/Start the channel outputs.
     */
    public final void setChannelsEnabled(boolean disabled)
    {
        for(int index = 0; index < channelThreads.length; index++)
            if(disabled)
                channelThreads[index].disableOutput();
            else
                channelThreads[index].enableOutput();
    }

    /**
     * Stop/Start sound.
     */
    public final void setMuted(boolean mute)
    {
        ((MarkerPoster)dataSource).setFilter(mute);
    }

    /**
     * Set a file to save the real streams (including sound).
     */
    public final void saveStream(OutputStream fileStream, long fileOffset)
    {
        ((MarkerPoster)dataSource).setOutput(fileStream, fileOffset);
    }

    /**
     * Stop saving into the file.
     */
    public final void flushStream()
    {
        ((MarkerPoster)dataSource).closeOutput();
    }

    /**
     * Return the current playing position.
     */
    public final long getStreamPosition()
    {
        // These calls assume a type 0 source (MarkerPoster) and a running stream; dataSource is
        // null after run() ends.
        return ((MarkerPoster)dataSource).pollMarker();
    }

    /**
     * Return the total needed storage in bytes.
     */
    public final long getStreamLength()
    {
        return ((MarkerPoster)dataSource).getBytesWritten();
    }

    /**
     * Enable or disable sound data from the server.
     * @param mode 0 for ON, 2 for ALL, anything else for OFF.
     */
    public final void setAudioMode(int mode)
    {
        int error = 0;
        CameraClient client = (CameraClient)protocolHandler;
        String setting = null;
        
        switch(mode)
        {
            case 0:
                setting = "ON";
                break;
                
            case 2:
                setting = "ALL";
                break;
                
            default:
                setting = "OFF";
                break;
        }
        if ((error = client.setAudioData(setting)) != 0)
        {
            ErrorMessages.reportDeviceError(error);
            System.out.println(ErrorMessages.getErrorMessage());
            ErrorMessages.clearError();
        }
    }
    
    /**
     * Switch the decoders to play the frames from the given file.
     * @param framesFile The file holding the video streams, including audio
     * frames.
     */
    public final void playFile(RandomAccessFile framesFile)
    {
        beginSuspend();
        // The onPlaybackStart callback fires only when a new file playback starts, not when one
        // file replaces another.
        boolean started = !playingFile;
        // A replaced file playback stops reading its file.
        if(playingFile)
            fileSource.stop();
        // Created while the read loop is suspended, so run() never takes from a half-built writer.
        fileSource = new FileFramePoster(framesFile, 30,
                channelThreads.length);

        for(int index = 0; index < channelThreads.length; index++)
        {
            channelThreads[index].pauseDecoding();
            channelThreads[index].disableOutput();
        }
        try
        {
            // Fixed 1 s pause so the paused decoders can drain before the slots are reset.
            Thread.sleep(1000);
        }
        catch(Exception ex){}
        display.resetSlots();

        if(started)
            frame.onPlaybackStart();
        for(int index = 0; index < channelThreads.length; index++)
        {
            // Decoders are switched to file mode before caching starts and before playingFile is
            // set, so no live frame is decoded in file mode.
            channelThreads[index].setPrepend(true);
            channelThreads[index].setActive(true);
        }

        fileSource.start();
        playingFile = true;
        
        for(int index = 0; index < channelThreads.length; index++)
            channelThreads[index].enableOutput();
        for(int index = 0; index < channelThreads.length; index++)
            channelThreads[index].resumeDecoding();
        endSuspend();
    }

    /**
     * Stop playing the local file.
     */
    private void stopFile()
    {
        if(playingFile == false)
            return;

        beginSuspend();

        for(int index = 0; index < channelThreads.length; index++)
        {
            channelThreads[index].pauseDecoding();
            channelThreads[index].disableOutput();
        }
        try
        {
            Thread.sleep(1000);
        }
        catch(Exception ex){}
        
        display.resetSlots();
        frame.onPlaybackEnd();

        for(int index = 0; index < channelThreads.length; index++)
        {
            channelThreads[index].setPrepend(false);
            channelThreads[index].setActive(false);
        }

        synchronized(this)
        {
            // Locked against run()'s takeFrame(); playingFile is cleared afterwards, so the null
            // source is never read while suspended.
            fileSource.stop();
            fileSource = null;
        }        
        playingFile = false;
        
        for(int index = 0; index < channelThreads.length; index++)
            channelThreads[index].enableOutput();
        for(int index = 0; index < channelThreads.length; index++)
            channelThreads[index].resumeDecoding();
        endSuspend();
    }
}
