/*
 * Fetches a broadcast schedule over HTTP, parses it into broadcasts, and answers which broadcast
 * covers a given time. The constructor registers this object as the client's callback, so a call
 * to fetchDataFromEss later comes back through onDataReceived or onError. A successful parse fills
 * the broadcasts array and service id, which makes hasData true and lets query find entries.
 * Failures are stored as an error pair that getError hands out once and then clears.
 */
package uk.co.quarator.echo.live;

import android.util.Pair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.EssError;
import uk.co.quarator.echo.interfaces.AsyncHttpClientCallback;
import uk.co.quarator.echo.util.EchoDebug;

public class Schedule implements AsyncHttpClientCallback{

    private AsyncHttpClient client;
    private Broadcast[] broadcasts;
    private String serviceId;
    private Pair<EssError, String> error;

    public Schedule(AsyncHttpClient client){
        this.client = client;
        this.client.setCallbackClass(this);
    }

    public void fetchDataFromEss(String essUrl){
        client.get(essUrl);
    }

    public static String generateEssUrl(String baseHost, Media media, boolean useHttps) {
        String url, host = baseHost;
        url = useHttps ? "https://" : "http://";

        // remove any trailing / from the host string
        host = host.replaceAll("/+$", "");

        url += host + "/schedules?";

        if(media.getServiceId() != null && !media.getServiceId().equals("")) {
            url += "serviceId=" + media.getServiceId();
        }
        else if(media.getVersionId() != null && !media.getVersionId().equals("")) {
            url += "versionId=" + media.getVersionId();
        }
        else if(media.getVpId() != null && !media.getVpId().equals("")) {
            url += "vpid=" + media.getVpId();
        }
        else {
            RuntimeException ex = new RuntimeException("Unable to determine seviceId, versionId or vpid for schedule");
            EchoDebug.reportError(ex,true);
            url = null;
        }

        return url;
    }

    /**
     * Start times are inclusive and end times exclusive, so for a broadcast from 1000 to 2000 a
     * time of 2000 finds nothing. The first match in array order is returned, and null is returned
     * when there is no data or no match.
     */
    public Broadcast query(long time){
        Broadcast queryResult = null;

        if(broadcasts != null) {
            for (Broadcast broadcast : broadcasts) {
                // Items that failed to parse are left empty
                if (broadcast != null && time >= broadcast.getStartTime() && time < broadcast.getEndTime()) {
                    queryResult = broadcast;
                    break;
                }
            }
        }
        return queryResult;
    }

    public boolean hasData(){
        return broadcasts != null;
    }

    /**
     * Reading the error clears it, so each stored failure is reported to only one caller.
     */
    public Pair<EssError, String> getError(){
        Pair<EssError,String> returnError = null;
        if(error != null){
            returnError = error;
            error = null;
        }
        return returnError;
    }

    private void parseScheduleData(String data){
        Broadcast broadcast;
        int i, itemsCount;
        try {
            JSONObject scheduleData = new JSONObject(data);
            JSONObject serviceDetails = scheduleData.getJSONObject("service");
            serviceId = serviceDetails.getString("id");
            JSONArray items = scheduleData.getJSONArray("items");
            itemsCount = items.length();
            // The array is assigned before the items are read, so hasData becomes true even if
            // every item fails. A slot whose item fails stays null.
            broadcasts = new Broadcast[itemsCount];

            for(i = 0; i < itemsCount; i++){
                broadcast = new Broadcast();
                try {
                    JSONObject item = items.getJSONObject(i);
                    JSONObject publishedTime = item.getJSONObject("published_time");
                    JSONObject episode = item.getJSONObject("episode");
                    JSONObject version = item.getJSONObject("version");
                    JSONObject brand = item.getJSONObject("brand");
                    broadcast.setStartTime(iso8601TimeToUnix(publishedTime.getString("start")));
                    broadcast.setEndTime(iso8601TimeToUnix(publishedTime.getString("end")));
                    broadcast.setEpisodeId(episode.getString("id"));
                    broadcast.setEpisodeTitle(episode.getString("title"));
                    broadcast.setId(item.getString("id"));
                    broadcast.setVersionId(version.getString("id"));
                    // An empty brand object is allowed and just leaves the brand title unset.
                    if (brand.length() != 0) {
                        broadcast.setBrandTitle(brand.getString("title"));
                    }
                    // The slot is filled only after every required field has parsed.
                    broadcasts[i] = broadcast;
                } catch (JSONException | ParseException e) {
                    EchoDebug.logError("Failed to parse data from ESS", e);
                }
            }

        } catch (JSONException  | NullPointerException e) {
            error = new Pair<>(EssError.JSON, "0");
            EchoDebug.logError("Failed to parse data from ESS", e);
        }
    }

    private long iso8601TimeToUnix(String isoTime) throws ParseException {
        Calendar calendar = GregorianCalendar.getInstance();
        SimpleDateFormat sdf;
        // The pattern's Z expects a numeric offset, so a trailing "Z" is rewritten as "+0000". The
        // input must also carry milliseconds to match the pattern.
        String time = isoTime.replace("Z", "+0000");
        Date date;

        sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.UK);

        date = sdf.parse(time);
        calendar.setTime(date);

        return calendar.getTimeInMillis();
    }

    @Override
    public void onDataReceived(String data) {
        parseScheduleData(data);
    }

    @Override
    public void onError(String error) {
        // Only the exact text "timeout" maps to TIMEOUT. Any other text is kept as the status code
        // detail.
        if(error.equals("timeout")){
            this.error =  new Pair<>(EssError.TIMEOUT, "0");
        } else {
            this.error = new Pair<>(EssError.STATUS_CODE, error);
        }
    }

    public String getServiceId(){
        return serviceId;
    }
}
