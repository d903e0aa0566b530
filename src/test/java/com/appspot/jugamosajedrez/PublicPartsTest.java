/*
 * Tests the typed Chess client, the multipart photo upload with the url a game gives for the
 * opponent's photo, EndPoint2's GET in debug mode, and TwoLineToast's layout. Each test talks to
 * the server AppTest runs on ChessServer.DEFAULT_PORT, except the toast test, which only reads
 * Robolectric's latest toast.
 */
package com.appspot.jugamosajedrez;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appspot.jugamos_ajedrez.chess.Chess;
import com.appspot.jugamos_ajedrez.chess.ChessRequest;
import com.appspot.jugamos_ajedrez.chess.model.ModelPPlayerApiPlayerCollectionApiPlayerCollection;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPoint;
import com.appspot.jugamosajedrez.Controller.endpoints.EndPointContext;
import com.appspot.jugamosajedrez.Model.Game;
import com.appspot.jugamosajedrez.View.TwoLineToast;
import com.appspot.jugamosajedrez.observers.dataObservable;
import com.appspot.jugamosajedrez.services.EndPoint2;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ChessServer;

/**
 * The typed client, the photo upload and EndPoint2, which no screen calls yet, and the
 * two-line toast.
 */
public class PublicPartsTest extends AppTest {

    /**
     * ChessRequest has to be subclassed: this one sends GET to the "getAllPlayersMini" path with
     * no body and parses the reply into the players collection.
     */
    static class GetAllPlayers extends ChessRequest<ModelPPlayerApiPlayerCollectionApiPlayerCollection> {
        GetAllPlayers(Chess client) {
            super(client, "GET", "getAllPlayersMini", null, ModelPPlayerApiPlayerCollectionApiPlayerCollection.class);
        }
    }

    @Test
    public void theTypedClientReadsThePlayers() throws Exception {
        player("ana", 1620, "es");
        player("bob", 1480, "en");
        // No request initializer; the root url points at the local server's /_ah/api/ path.
        Chess chess = new Chess.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), null)
                .setRootUrl("http://localhost:" + ChessServer.DEFAULT_PORT + "/_ah/api/").build();
        ModelPPlayerApiPlayerCollectionApiPlayerCollection players = new GetAllPlayers(chess).execute();
        // Items come back in the order the players were added, and elo is read as a Long.
        assertEquals(2, players.getItems().size());
        assertEquals("ana", players.getItems().get(0).getPlayerId());
        assertEquals(Long.valueOf(1620), players.getItems().get(0).getElo());
        assertEquals(Long.valueOf(1480), players.getItems().get(1).getElo());
    }

    @Test
    public void anUploadedPhotoIsServedWhereTheGamesDialogShowsIt() throws Exception {
        player("me", 1500, "es");
        player("ana", 1500, "es");
        JugamosAjedrezApp app = (JugamosAjedrezApp) RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        dataObservable answer = new dataObservable("upload");
        // The reply arrives later through the observable, so the test waits until it holds an
        // object.
        EndPoint.multipartRequest("ana", app.get_app_url() + "/upload", photo, app.get_isDebugMode(), answer);
        waitFor(() -> answer.getObj() != null);
        // The upload answers with JSON whose svalue is the player id the photo was stored under.
        assertEquals("ana", new JSONObject(answer.asString()).getString("svalue"));

        Game game = new Game(new JSONObject().put("id", "1").put("whitesId", "me").put("blacksId", "ana")
                .put("movs", "").put("last_mov", 0).put("prev_last_mov", 0).put("timelimit", 0)
                .put("created", 0).put("whitesSecs", 0).put("blacksSecs", 0), "me");
        // Game is built with "me" as the viewer, so its photo url is the image base plus the
        // opponent's id.
        String url = game.getComponent(app).getPhotoUrl();
        assertEquals(app.get_app_img_urlBase() + "ana", url);
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The served bytes must equal this PNG encoding of the same bitmap, so the upload has to
        // reach the server byte for byte.
        photo.compress(Bitmap.CompressFormat.PNG, 75, sent);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(sent.toByteArray(), in.readAllBytes());
        }
    }

    @Test
    public void endPoint2GetsThePlayersInDebugMode() throws Exception {
        player("ana", 1500, "es");
        JugamosAjedrezApp app = (JugamosAjedrezApp) RuntimeEnvironment.getApplication();
        EndPoint2 ep = new EndPoint2("getAllPlayersMini", EndPoint.GET_METHOD, new EndPointContext());
        // Scheme, authority and url are copied from the app before the request is made.
        ep.setHttp_scheme(app.get_app_scheme());
        ep.setHttp_authority(app.get_app_authority());
        ep.setHttp_url(app.get_app_url());
        ep.setDebug_mode("true");
        // doGet returns the reply body as a string, and the first item is the only player added.
        JSONObject json = new JSONObject(ep.doGet());
        assertEquals("ana", json.getJSONArray("items").getJSONObject(0).getString("playerId"));
    }

    @Test
    public void twoLineToastShowsBothLines() {
        new TwoLineToast(RuntimeEnvironment.getApplication(), Toast.LENGTH_SHORT, "uno", "dos").show();
        // The toast's view is a LinearLayout whose first two children hold the two lines in order.
        LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
        assertEquals("uno", ((TextView) view.getChildAt(0)).getText().toString());
        assertEquals("dos", ((TextView) view.getChildAt(1)).getText().toString());
    }
}
