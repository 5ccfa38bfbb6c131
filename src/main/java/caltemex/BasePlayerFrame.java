package caltemex;

import http.CameraClient;
import http.HttpCommandBase;

import javax.swing.JFrame;

import parser.Bookmark;

import sys.BrandConfig;
import sys.ErrorMessages;

/**
 * The base player window class..
 */
public abstract class BasePlayerFrame extends JFrame implements Runnable, ChannelListener
{
    /**
     * The controlling dialog.
     */
    PlaybackDialog playbackDialog = null;
    
    /**
     * The video dialog.
     */
    EventListDialog eventListDialog = null;
    
    /**
     * The menu & configuration dialog.
     */
    MenuConfigDialog menuConfigDialog = null;

    /**
     * The parent window.
     */
    JFrame parentFrame = null;
    
    /**
     * The camera's information.
     */
    Bookmark connInfo = null;

    /**
     * The protocol handler.
     */
    HttpCommandBase protocolHandler = null;

    /**
     * The player that works under player frame.
     */
    StreamPlayer player = null;

    /**
     * Indicates we quit in the middle of initializing.
     */
    volatile boolean cancelled = false;

    /**
     * Indicates the initializing stage, moving after the channel size
     * get known.
     */
    int stage = 0;

    /**
     * The background thread that we can stop it.
     */
    Thread loaderThread = null;

    /**
     * The callback when playing moved forward.
     * @param streamStatus The stream status of the frame shown.
     * @param time The playing position, in milliseconds.
     */
    public abstract void onPlaybackPosition(int streamStatus, long time);

    /**
     * When pause/resume made.
     * @param playing Indicates playing/paused status.
     */
    public abstract void onPlayingChanged(boolean playing);

    /**
     * When the player returns to live view.
     */
    public abstract void onPlaybackEnd();

    /**
     * When a playback starts: from a time, an event or a local file.
     */
    public abstract void onPlaybackStart();

    /**
     * Pauses or resumes the playback: the pause button, and the stream's playback end.
     */
    public abstract void togglePause();    

    /**
     * When a single channel is chosen, by its button or a double-click.
     * @param channel The zero-based channel.
     **/
    public abstract void onChannelSelected(int channel);

    /**
     * Launch the connection.
     * @param camera The camera bookmark.
     */
    public final void connect(Bookmark camera)
    {
        // Rebuilt from the bookmark text so later setCredentials() calls change this copy and not
        // the caller's bookmark.
        connInfo = new Bookmark(camera.getText());

        loaderThread = new Thread(this);
        loaderThread.setName("VideoPlayer");
        loaderThread.start();
    }

    /**
     * Populate the channel's profiles.
     * @param channelCount
     * @param names
     */
    protected abstract void onChannelNames(int channelCount, String[] names);

    /**
     * Populate the channel's enable/disable states.
     * @param channelCount
     * @param states
     */
    protected abstract void onChannelStates(int channelCount, boolean[] states);

    /**
     * Assign credential information.
     * @param username
     * @param password
     */
    public final void setCredentials(String username, String password)
    {
        connInfo.setUsername(username);
        connInfo.setPassword(password);
    }

    /**
     * Launch the player component.
     */
    private void startPlayback()
    {
        //Start the live playback:
        player.setSeekPosition(0, -1);
        player.start(connInfo, protocolHandler);
    }

    /**
     * The Runnable.run() implementation.
     */
    public void run()
    {
        int error = 0;
        // goBack() sets this from the UI thread while the loader runs, which changes how failures
        // are shown.
        cancelled = false;
        stage = 1;
        
        //Obtain the channel's names:
        switch(connInfo.getDeviceType())
        {
            case 0:
                protocolHandler = new CameraClient();
                if((error = ((CameraClient)protocolHandler).fetchCameraTitles(
                        connInfo, true)) != 0)
                {
                    if(!cancelled)
                    {
                        ErrorMessages.reportDeviceError(error);
                        setVisible(false);
                        new MessageDialog(ErrorMessages.getErrorMessage(),
                                ErrorMessages.getErrorMessage(),
                                parentFrame, true);
                    }
                    else
                        if(parentFrame != null)
                        {
                            setVisible(false);
                            parentFrame.setVisible(true);
                        }
                        else
                            System.exit(0);
                    ErrorMessages.clearError();
                    
                    return;
                }
                
                //Read the host's channel lists:
                int channelCount = ((CameraClient)protocolHandler)
                        .getChannelCount();
                // Camera titles use one-based channel numbers, stored in zero-based slots.
                String[] names = new String[channelCount];
                for(int index = 0; index < channelCount; index++)
                {
                    names[index] = ((CameraClient)protocolHandler).
                            getCameraTitle(index + 1);
                }
                onChannelNames(channelCount, names);
                stage = 2;
                
                //Try username/password logging in 3 times:
                int attempts = 0;
                LoginDialog login = new LoginDialog(this);
                // Up to 3 tries; error 22 shows the login dialog before the next try, if one
                // follows. Any other error ends the loader without playback.
                while(attempts < 3 && (error = ((CameraClient)protocolHandler)
                        .login(connInfo, true)) != 0)
                {
                    //22 is the authorization failure:
                    if(error == 22)
                    {
                        // no dialog after the third try, as nothing would try what it holds
                        if(attempts < 2)
                            login.setVisible(true);
                        attempts++;
                        continue;
                    }
                    else
                    {
                        //Can not connect server, stop following:
                        ErrorMessages.reportDeviceError(error);
                        if(!cancelled)
                        {
                            setVisible(false);
                            new MessageDialog(ErrorMessages.getErrorMessage(),
                                    ErrorMessages.getErrorMessage(),
                                    parentFrame, true);
                        }
                        ErrorMessages.clearError();
                        return;
                    }
                }
                
                // Reaches 3 only after three authorization failures. A login that succeeds on the
                // third try leaves attempts at 2.
                if(attempts == 3)
                {
                    new MessageDialog("Login failed",
                        "Continus 3 times login failed", parentFrame, true);
                    setVisible(false);
                    return;
                }
                
                //Read channel settings:
                boolean[] enables = new boolean[channelCount];
                for (int index = 0; index < channelCount; index++)
                    enables[index] = ((CameraClient)protocolHandler).
                            getLoginSession().getChannelState(index + 1) != 0;
                onChannelStates(channelCount, enables);
                break;

            case 1:
            case 4:
                break;

            default:
                return;
        }
        stage = 3;
        setTitle(BrandConfig.appName + " - " + connInfo.getAddress() +
                (connInfo.getPort() != 80 ?
                    (":" + connInfo.getPort()) : ""));

        //Works only if channels got:
        startPlayback();        
    }

    /**
     * Send a pan-tilt-zoom instruction.
     * @param channel The one-based channel.
     * @param command The instruction.
     * @param speed
     * @param domeId
     * @param domeProtocol
     */
    protected final void sendPtz(int channel, int command, int speed,
            int domeId, int domeProtocol)
    {
        if(connInfo == null || protocolHandler == null)
            return;

        int error = 0;
        switch (connInfo.getDeviceType())
        {
            case 0:
                if ((error = ((CameraClient) protocolHandler)
                            .setDomeControl(
                        channel, command, speed, domeId, domeProtocol)) != 0)
                {
                    ErrorMessages.reportDeviceError(error);
                    new MessageDialog("PTZ Failed",
                            ErrorMessages.getErrorMessage(), this, false);
                    ErrorMessages.clearError();
                }
                break;

            default:
                return;
        }
    }

    /**
     * Go back to the parent window.
     */
    protected final void goBack()
    {
        cancelled = true;
        
        //Go back to starter dialog:
        if(parentFrame != null)
        {
            player.stop(true);
            parentFrame.setVisible(true);
            setVisible(false);
        }
        else
        {
            // Before stage 2 no channel list has been shown, so without a parent the whole program
            // exits.
            if(stage < 2)
                System.exit(0);
            player.stop(true);
        }
    }
}
