package drarebex.htmlcsssourcedev.pro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import drarebex.htmlcsssourcedev.pro.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//fragment to load website information from http://website.informer.com
//the informations are downloaded once and stored in the activity intent extras
//then loaded from the extras
public class WebsiteInfo extends Fragment{

    String url = "http://website.informer.com/search.php";
    View rootView;
    TextView created;
    TextView owner;
    TextView registrar;
    TextView hosting;
    TextView visitors;
    TextView pageview;
    TextView alexa;
    boolean ck;
    String tempurl;
    String inputurl;
    /**
     * Intent extra keys. ROW_ID4 holds the URL, ROW_ID9 the downloaded flag, and ROW_ID10 to
     * ROW_ID16 the cached texts.
     */
    public static final String ROW_ID4 = "row_id4";
    public static final String ROW_ID9 = "row_id9";
    public static final String ROW_ID10 = "row_id10";
    public static final String ROW_ID11 = "row_id11";
    public static final String ROW_ID12 = "row_id12";
    public static final String ROW_ID13 = "row_id13";
    public static final String ROW_ID14 = "row_id14";
    public static final String ROW_ID15 = "row_id15";
    public static final String ROW_ID16 = "row_id16";
/*
*  tempurl<= the url from the intent bundle, its first 11 characters (p.e. "http://www.") are cut off
*  inputurl= p.e. "yahoo.com" it gets passed to the http request to statistics website for finding the requested domain statistics
*  */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //creating the fragment
        rootView = inflater.inflate(R.layout.fragment_webinfo, container, false);

        //populating the TextViews so we can modify it
        //later the execution is branched into 2 parts, a if branch for bundle empty
        //and the else branch if the bundle is not empty and we can reload the information fast and
        //saving the traffic

        created = (TextView) rootView.findViewById(R.id.created);
        owner = (TextView)rootView.findViewById(R.id.owner);
        registrar = (TextView)rootView.findViewById(R.id.registrar);
        hosting = (TextView)rootView.findViewById(R.id.hosting_company);
        visitors = (TextView)rootView.findViewById(R.id.dailyv);
        pageview = (TextView)rootView.findViewById(R.id.dailyp);
        alexa = (TextView)rootView.findViewById(R.id.alexa);

        //retrieving the input url in a bundle
        tempurl = (String)getActivity().getIntent().getExtras().get(ROW_ID4);
        inputurl = tempurl.substring(11,tempurl.length());

        //returning the boolean check
        ck = (Boolean)getActivity().getIntent().getExtras().get(ROW_ID9);

        // ROW_ID9 false means nothing is cached yet. The flag is set to true before the request
        // starts, so re-creating the fragment does not send the request again; a failed request
        // sets it back to false. Casting to Boolean fails if the extra is missing.
        if(!ck)
        { //so the bundle is empty (no informations downloaded)
            //we should start a request to our statistic server

            //setting the boolean to true to avoid to start another request later
            getActivity().getIntent().putExtra(ROW_ID9,true);

                getInfo();
        }

        else{
            //so bundle is ready
            //populating the textViews
            visitors.setText((String)getActivity().getIntent().getExtras().get(ROW_ID10));
            pageview.setText((String)getActivity().getIntent().getExtras().get(ROW_ID11));
            alexa.setText((String)getActivity().getIntent().getExtras().get(ROW_ID12));
            hosting.setText((String)getActivity().getIntent().getExtras().get(ROW_ID13));
            registrar.setText((String)getActivity().getIntent().getExtras().get(ROW_ID14));
            owner.setText((String)getActivity().getIntent().getExtras().get(ROW_ID15));
            created.setText((String) getActivity().getIntent().getExtras().get(ROW_ID16));
        }

        // The views are returned at once; in the download branch their text is filled in later
        // when the response arrives.
        return rootView;
    }

    //method to send a post request to the server of statistic
    //to receive the html information
    //later passed to parsing the html to scrape the needed info
    private void getInfo() {
        //the answer is kept in the intent even if the fragment has left its activity by then
        final Intent intent = getActivity().getIntent();
        // Create an instance of AsyncHttpClient.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams p = new RequestParams();
        //putting vars in the post request
        //query= input url
        //check= value of the search button
        p.put("query", inputurl);
        // Sends the same fields as the site's search form, with "check" holding the Search button
        // value.
        p.put("check", "Search");
        //user agent
        client.setUserAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Ubuntu Chromium/31.0.1650.63 Chrome/31.0.1650.63 Safari/537.36");
        // The handler is created on the UI thread, so onSuccess runs there and can update the
        // TextViews directly.
        client.post(url, p, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {

            }

            //we have the response as String in the Response var
            @Override
            public void onSuccess(String Response) {
                //now jsoup will parse the html
                Document doc = Jsoup.parse(Response);
                //we search the div by id
                Element form = doc.getElementById("visitors");
                Elements temp;
                // Only the visitors block is checked. When it exists, the "pageviews" and
                // "alexa_rank" blocks are assumed to exist too.
                if(form!=null) //the visitors block may be missing from the page
                {
                    temp= form.getElementsByTag("b"); //content bold
                    visitors.setText("Daily visitors:  "+temp.text().toString());
                    //pageview
                    temp = doc.getElementById("pageviews").getElementsByTag("b");
                    pageview.setText("Daily pageviews:  "+temp.text().toString());
                    //alexarank
                    temp = doc.getElementById("alexa_rank").getElementsByTag("b");
                    alexa.setText("Alexa rank:  "+temp.text().toString());
                }

                else //populating the textViews with NO DATA
                {
                    visitors.setText("Daily visitors:  No data");
                    pageview.setText("Daily pageviews:  No data");
                    alexa.setText("Alexa rank:  No data");
                }

                //website informations
                if(!doc.getElementsByClass("domenGenTable").isEmpty()) //the table is missing for a domain the site doesn't know
                {
                    temp = doc.getElementsByClass("domenGenTable").get(0).getElementsByTag("td");
                    // Takes the cells at positions 1, 5, 7 and 9 of the first "domenGenTable" table.
                    // The table must have at least 10 td cells, or get() throws.
                    owner.setText("Owner:  "+temp.get(5).text().toString());
                    hosting.setText("Hosting by:  "+temp.get(7).text().toString());
                    registrar.setText("Registrar:  "+temp.get(9).text().toString());
                    created.setText("Created:  "+temp.get(1).text().toString());
                }


                //we write the obtained information in the bundle so we
                // dont need to reload it next time
                intent.putExtra(ROW_ID10, visitors.getText().toString());
                intent.putExtra(ROW_ID11, pageview.getText().toString());
                intent.putExtra(ROW_ID12, alexa.getText().toString());
                intent.putExtra(ROW_ID13, hosting.getText().toString());
                intent.putExtra(ROW_ID14, registrar.getText().toString());
                intent.putExtra(ROW_ID15, owner.getText().toString());
                intent.putExtra(ROW_ID16, created.getText().toString());

            }

            //nothing came, so the next fragment asks again
            @Override
            public void onFailure(Throwable error, String content) {
                intent.putExtra(ROW_ID9, false);
            }

        });
    }
}
