/*
 * Checks the MessageDispatcher singleton against the player that AppTest starts. One test feeds
 * raw JSON to processIncomingMessage and checks that the screen delegate receives each reply as
 * its typed class. The other test drives setup, sending, losing the connection and regaining it.
 * The anonymous IScreenDelegate records every delivered message and counts connect and disconnect
 * callbacks. host.pump lets queued deliveries reach the delegate before the assertions run.
 */
package bz.kakaduapps.yourday.core.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import bz.kakaduapps.yourday.core.commands.BaseCommand;
import bz.kakaduapps.yourday.core.commands.BaseCommandList;
import bz.kakaduapps.yourday.core.commands.CommandGetSongsLists;
import bz.kakaduapps.yourday.core.commands.SetValueGenericCommand;
import bz.kakaduapps.yourday.core.exceptions.WifiNotConnectedException;
import bz.kakaduapps.yourday.core.interfaces.IScreenDelegate;
import bz.kakaduapps.yourday.core.networkscaner.ServerItem;
import bz.kakaduapps.yourday.core.responses.CommonPassCheckResponse;
import bz.kakaduapps.yourday.core.responses.CommonPauseResponse;
import bz.kakaduapps.yourday.core.responses.CommonSearchSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonSongListResponse;
import bz.kakaduapps.yourday.core.responses.CommonStateResponse;

import com.evrelix.yourday.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MessageDispatcherTest extends AppTest {

    /**
     * Filled in delivery order by processServerMessage, so the indexes checked below follow the
     * order in which the messages were fed.
     */
    private final List<BaseCommand> messages = new ArrayList<>();
    private int connects;
    private int disconnects;

    private final IScreenDelegate screen = new IScreenDelegate() {
        @Override public void setServersList(List<ServerItem> playerList) { }
        @Override public void processError(Exception exp) { }
        @Override public void processNetworkError(WifiNotConnectedException exp) { }
        @Override public void processServerMessage(BaseCommand baseCommand) { messages.add(baseCommand); }
        @Override public void onDisconnectedServer() { disconnects++; }
        @Override public void onConnectedServer() { connects++; }
    };

    @Test
    public void eachReplyIsReadAsItsType() {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.registerScreen(screen);
        // Keys that are absent here, such as playing and tempo, stay at their defaults, while
        // volume 500 and tone -2 are read as doubles.
        dispatcher.processIncomingMessage("{\"command\":\"CommonStates_result\",\"paused\":true,\"volume\":500,\"tone\":-2}");
        dispatcher.processIncomingMessage("{\"command\":\"GetList_result\",\"list\":\"history\","
                + "\"items\":[{\"id\":7,\"index\":0,\"title\":\"Song\",\"length\":65,\"play_duration\":61}]}");
        dispatcher.processIncomingMessage("{\"command\":\"Search_result\",\"list\":\"playlist\",\"items\":[]}");
        // Move is read as a list command, as the BaseCommandList cast at index 3 requires.
        dispatcher.processIncomingMessage("{\"command\":\"Move\",\"list\":\"favourites\"}");
        dispatcher.processIncomingMessage("{\"command\":\"Pause\",\"value\":true}");
        dispatcher.processIncomingMessage("{\"command\":\"CheckPassword_result\",\"correct\":true}");
        // No type argument reaches Gson, so the value 3 comes back as the Double 3.0 that index 6
        // expects.
        dispatcher.processIncomingMessage("{\"command\":\"SetTone\",\"value\":3}");
        // PlaySong arrives as a plain BaseCommand, the exact class checked at index 7.
        dispatcher.processIncomingMessage("{\"command\":\"PlaySong\",\"list\":\"catalog\",\"id\":101}");
        // Text that is not JSON never reaches the screen, which is why nine inputs give eight
        // messages.
        dispatcher.processIncomingMessage("not a message");
        host.pump();

        assertEquals(8, messages.size());
        CommonStateResponse state = (CommonStateResponse) messages.get(0);
        assertTrue(state.isPlayingPaused());
        assertEquals(500, state.getVolumeValue(), 0);
        assertEquals(-2, state.getToneValue(), 0);
        CommonSongListResponse list = (CommonSongListResponse) messages.get(1);
        assertEquals("history", list.getTypeList());
        // A play_duration of 61 seconds formats as 1 minute and 01 seconds.
        assertEquals("1:01", list.getItems()[0].getPlayDurationString());
        assertEquals("playlist", ((CommonSearchSongListResponse) messages.get(2)).getTypeList());
        assertEquals("favourites", ((BaseCommandList) messages.get(3)).getList());
        assertTrue(((CommonPauseResponse) messages.get(4)).isValue());
        assertTrue(((CommonPassCheckResponse) messages.get(5)).isCorrect());
        assertEquals(3.0, ((SetValueGenericCommand<?>) messages.get(6)).getValue());
        assertSame(BaseCommand.class, messages.get(7).getClass());
    }

    @Test
    public void connectsOnceBothChannelsAreUpTellsEveryDropAndReconnects() throws Exception {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        dispatcher.registerScreen(screen);
        // An empty host is refused, and the dispatcher stays unconnected.
        assertFalse(dispatcher.setup(""));

        assertFalse(dispatcher.sendMessage(new BaseCommand("CommonStates")));
        host.pump();
        assertEquals(0, disconnects);
        // The two failed sends differ: after the state request disconnects stays 0, and after the
        // song-list request it becomes 1.
        assertFalse(dispatcher.sendMessage(new CommandGetSongsLists("playlist")));
        host.pump();
        assertEquals(1, disconnects);
        // a channel that is not running sends nothing and says so
        assertFalse(new OutputMessagingThread(PLAYER_IP, MessageDispatcher.SERVER_PLAYER_PORT_OUT, dispatcher)
                .sendMessage("{}"));

        assertTrue(dispatcher.setup(PLAYER_IP));
        // Polls the host until the connect callback has fired once, or gives up after 5000 ms.
        assertTrue(host.runUntil(() -> connects == 1, 5000));
        assertTrue(dispatcher.isConnected());
        // A repeated setup with the same address succeeds and reports another connect, which
        // brings the count to 2.
        assertTrue(dispatcher.setup(PLAYER_IP));
        host.pump();
        assertEquals(2, connects);
        assertFalse(dispatcher.setup("127.0.0.3"));

        // Closing the player makes the dispatcher report a further drop and clear its connected
        // state.
        player.close();
        assertTrue(host.runUntil(() -> disconnects > 1, 5000));
        assertFalse(dispatcher.isConnected());

        // A fresh player on the same ports lets reconnect restore the connection without a new
        // setup call.
        player = startPlayer();
        dispatcher.reconnect();
        assertTrue(host.runUntil(dispatcher::isConnected, 5000));
    }
}
