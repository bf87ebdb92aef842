/*
 * Checks ConnectivityService.post against a StandInServer: the form body must reach the server
 * intact, and an error status must surface as an IOException. Each test gets a fresh server
 * folder, so no statistics file is left over from another test.
 */
package hu.miraria.guideathand_zsambek.download_module.network;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private ConnectivityService service;

    @Before
    public void setUp() throws IOException {
        server = StandInServer.start(0, tmp.newFolder()).proxy();
        service = new ConnectivityService(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void postsFormEncodedUtf8() throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", "tour");
        params.put("language", "hu");
        // Accented letters, & and = would corrupt a form body if left unencoded; the row the
        // server stores shows the value arriving unchanged.
        params.put("tourId", "Zsámbék 7&8=");
        assertEquals("OK", service.post("http://tourapp.example/statistics", params));
        // The server stores each statistics post as a CSV row of type, language and tourId, in
        // that order.
        assertEquals("tour,hu,Zsámbék 7&8=", server.read("statistics.csv").trim());
    }

    @Test(expected = IOException.class)
    public void throwsWhenServerAnswersAnError() throws IOException {
        // no prices file for the set: the server answers 404
        service.post("http://by.tourapp.example/get_prices.php", Collections.singletonMap("set", "none"));
    }
}
