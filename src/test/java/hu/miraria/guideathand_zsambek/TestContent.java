/*
 * Supplies a fixed content document for tests and a way to make the app load it. SAMPLE is written
 * with single quotes for readability and becomes JSON by swapping every single quote for a double
 * quote. install writes a given document to the app's content.json and then resets PoiService, so
 * the next lookup reads that file rather than content already held. Tests may change SAMPLE by
 * string replacement before installing it, as Panorama3dTest does.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.PoiService;

import java.io.FileOutputStream;

/**
 * Content for tests (format: CONTENT_FORMAT in the README). SAMPLE: categories Sights (2),
 * Places (10) with Churches (11) and Museums (12), Events (3) with Concerts (31); POIs 101 church
 * (2 pictures, the first with a link, the second with a video; related 102; event 201 is held there), 102 museum (HTML
 * page, priority 1), 103 ruins (sight number 1, voice sold with tour "walk1"); events 201 concert
 * (2099-07-01..03, 19:00-21:00) and 202 fair (2000-05-01, over).
 */
public final class TestContent {

    /**
     * Because every single quote becomes a double quote, no name or text here can contain an
     * apostrophe without breaking the JSON.
     */
    public static final String SAMPLE = ("{'categories':[{'id':2,'parent':0,'name':'Sights'},"
            + "{'id':10,'parent':0,'name':'Places'},"
            + "{'id':11,'parent':10,'name':'Churches','groupTitle':'Churches nearby'},"
            + "{'id':12,'parent':10,'name':'Museums'},{'id':3,'parent':0,'name':'Events','event':true},"
            + "{'id':31,'parent':3,'name':'Concerts'}],"
            + "'pois':[{'id':101,'category':11,'name':'Church','description':'Baroque church',"
            + "'lat':47.5483,'lon':18.7201,'voiceId':101,'phone':'+36 1 234','email':'a@b.example',"
            + "'pictures':[{'id':1001,'title':'Front','url':'http://pics.example/front'},{'id':1002,'title':'Inside','video':'church.mp4'}],"
            + "'related':[102]},"
            + "{'id':102,'category':12,'name':'Museum','lat':47.5502,'lon':18.7165,'html':'html/museum.html',"
            + "'priority':1},"
            + "{'id':103,'category':2,'name':'Ruins','lat':47.5468,'lon':18.7231,'number':1,'voiceId':103,"
            + "'tour':'walk1'}],"
            + "'events':[{'id':201,'category':31,'name':'Concert','place':101,'related':[101],"
            + "'lat':47.5483,'lon':18.7201,'open':[{'start':'2099-07-01','end':'2099-07-03',"
            + "'days':[{'intervals':[{'from':'19:00','to':'21:00'}]}]}]},"
            + "{'id':202,'category':3,'name':'Fair','open':[{'start':'2000-05-01'}]}]}").replace('\'', '"');

    private TestContent() {
    }

    /**
     * Writes the content file and makes PoiService read it again.
     */
    public static void install(String json) {
        try {
            // The file is overwritten whole. Any failure while writing becomes an
            // IllegalStateException, so a test using this fails at once instead of running on old
            // content.
            FileOutputStream out = new FileOutputStream(AppConstants.getFilePath("content.json"));
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The reset comes only after the write has finished, so PoiService rereads the new file.
        GuideAtHandApplication.getInstance().getService(PoiService.class).reset();
    }
}
