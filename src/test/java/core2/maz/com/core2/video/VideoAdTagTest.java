/*
 * Checks how video ad requests are built from the app settings and each item's key-value lists.
 * The @Before sets the ad tag URL, the googleAd type and separate key lists per ad type on the
 * test server. One test plays a video with an ad due and reads the IMA loader's tag. The other
 * builds each ad type's parameters with ParamBuilder and the SpotX custom JSON with SpotxManager,
 * comparing query strings as sorted parts.
 */
package core2.maz.com.core2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brarevio.v4.SpotXInterstitialAdPlayer;
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader;

import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.ads.ParamBuilder;
import core2.maz.com.core2.features.ads.SpotxManager;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.activities.VideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The feed's video ads come from an IMA ad tag, targeted by the items' key-values. */
public class VideoAdTagTest extends VideoTest {

    @Before
    public void videoAdSettings() {
        // These key lists filter each item's key-values. googleAdsKeys and spotxKeys keep section
        // and tags, and videoAdsKeys keeps genre and cast.
        server.setApp("{\"videoAds\": {\"android\": \"{{base}}/ads/video?iu=standin\", \"videoAdtype\": \"googleAd\"},"
                + " \"googleAdsKeys\": [\"section\", \"tags\"], \"videoAdsKeys\": [\"genre\", \"cast\"], \"spotxKeys\": [\"section\", \"tags\"]}");
    }

    @Test
    public void dueAdAsksForTheImaTagAndWithNoAdTheVideoPlays() {
        MainActivity main = openVideos();
        // The static play counter is set to 1 before the tap, and in this test the ad is then due.
        AppConstants.currVideoNum = 1;
        tap(main, "Row video 1");
        VideoActivity video = launch(nextActivity(main));
        waitFor(() -> "videos-row-1.mp4".equals(playing(video)));
        ImaAdsLoader loader = ReflectionHelpers.getField(ReflectionHelpers.getField(video, "exoPlayerManager"), "adsLoader");
        // The IMA loader is attached to the same player. Its tag keeps the configured URL, then
        // adds rdid, is_lat, idtype and a correlator. With no ad served, the video still plays.
        assertSame(player(video), loader.getPlayer());
        String tag = loader.adTagUri.toString();
        assertTrue(tag, tag.startsWith(server.url() + "/ads/video?iu=standin&rdid=00000000-0000-0000-0000-000000000000"
                + "&is_lat=1&idtype=adid&correlator="));
    }

    /** Only the feed's keys for the ad type are sent; SpringServe gets the first value of each, raw. */
    @Test
    public void adParametersFollowTheAdType() throws Exception {
        // The same list is used for googleAdsKvp and spotxKvp. other is in neither key list, so it
        // must not appear.
        String kvp = "[{\"section\": \"videos\"}, {\"tags\": [\"a b\", \"c\"]}, {\"other\": \"x\"}]";
        server.addItem("videos-row", "{\"identifier\": \"videos-row-3\", \"type\": \"vid\", \"title\": \"Row video 3\","
                + " \"contentUrl\": \"{{base}}/media/video/videos-row-3.mp4\", \"locked\": false, \"googleAdsKvp\": " + kvp
                + ", \"spotxKvp\": " + kvp + ", \"videoAdsKvp\": [{\"genre\": \"red car,blue\"}, {\"cast\": [\"x y\", \"z\"]}]}");
        openVideos();
        waitFor(() -> AppFeedManager.getItem("videos-row-3") != null);
        Menu menu = AppFeedManager.getItem("videos-row-3");
        ParamBuilder params = new ParamBuilder();

        String google = params.getAuxiliaryParam(menu, "googleAd");
        // The Google form repeats the correlator as scor (the \\1 backreference), URL-encodes the
        // content URL as description_url, and puts the URL-encoded targeting in cust_params. List
        // values are joined by commas, as in tags=a b,c.
        assertTrue(google, google.matches("&correlator=(\\d+)&scor=\\1&description_url=" + URLEncoder.encode(menu.getContentUrl(), StandardCharsets.UTF_8) + "&cust_params=.*"));
        assertEquals(parts("section=videos&tags=a b,c&&"), parts(decode(google.substring(google.indexOf("&cust_params=") + 13))));
        String vast = params.getAuxiliaryParam(menu, "vast");
        // The vast form is only cust_params, built from videoAdsKvp: genre stays red car,blue and
        // cast is joined to x y,z.
        assertEquals(parts("genre=red car,blue&cast=x y,z&"), parts(decode(vast.substring("&cust_params=".length()))));
        // springServeAd keeps the first value of each key, with spaces as underscores. red
        // car,blue gives red_car, and [x y, z] gives x_y.
        assertEquals(parts("&genre=red_car&cast=x_y&"), parts(params.getAuxiliaryParam(menu, "springServeAd")));

        // A VideoActivity built with new and never launched is passed as both constructor
        // arguments, and only the request's custom JSON is read.
        VideoActivity screen = new VideoActivity();
        SpotxManager spotx = new SpotxManager(screen, screen, new ArrayList<>(Collections.singletonList(menu)));
        // The SpotX JSON has pod[size] 1 and each kept key as custom[key][] holding its values as
        // an array, so other is left out.
        assertEquals("{\"pod[size]\":1,\"custom[section][]\":[\"videos\"],\"custom[tags][]\":[\"a b\",\"c\"]}",
                spotx.requestForPlayer(new SpotXInterstitialAdPlayer()).getCustomJSON().toString());
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The "&"-separated parts, in order: the key-values come in no set order. */
    private static List<String> parts(String text) {
        // The limit of -1 keeps trailing empty parts, so the && endings above are compared too.
        List<String> parts = new ArrayList<>(Arrays.asList(text.split("&", -1)));
        Collections.sort(parts);
        return parts;
    }
}
