package caltemex;

/**
 * The owner of a VideoArea: told of the playing position and of the channel double-clicked.
 */
public interface ChannelListener
{
    void onPlaybackPosition(int streamStatus, long time);

    void onChannelSelected(int channel);
}
