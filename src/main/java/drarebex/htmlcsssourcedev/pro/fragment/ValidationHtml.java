/*
 * Sends the page address from ROW_ID4 to an online HTML validator and shows the verdict, encoding
 * and doctype. The results are cached in the activity Intent's extras so a recreated fragment
 * redraws them without a new request. ROW_ID5 flags that a request was made, ROW_ID8 holds the
 * color, ROW_ID17 the verdict, and ROW_ID6 and ROW_ID7 the encoding and doctype. A failed or
 * unparseable response clears ROW_ID5, so the next creation retries.
 */
package drarebex.htmlcsssourcedev.pro.fragment;

import android.content.Intent;
import android.graphics.Color;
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

public class ValidationHtml extends Fragment{
	String inputurl;
	TextView responseView ;
	TextView enc;
	TextView doctype;
	View rootView;
	boolean ck;
	String urlvalidator="http://validator.w3.org/check";
	public static final String ROW_ID4 = "row_id4";
	public static final String ROW_ID8="row_id8";
	public static final String ROW_ID7="row_id7";
	public static final String ROW_ID6="row_id6";
	public static final String ROW_ID5="row_id5";
	public static final String ROW_ID17="row_id17";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_validation,
				container, false);


		responseView = (TextView) rootView.findViewById(R.id.htmlres);
		enc= (TextView) rootView.findViewById(R.id.enc);
		doctype= (TextView) rootView.findViewById(R.id.doctype);
		inputurl=((String) getActivity().getIntent().getExtras().get(ROW_ID4));
		// ROW_ID5 must be present as a Boolean, because unboxing null throws NullPointerException.
		ck=(Boolean) getActivity().getIntent().getExtras().get(ROW_ID5);

		if(ck==false){
			// The flag is set before the request so that only the first creation sends one.
			getActivity().getIntent().putExtra(ROW_ID5, true);
			getValidation();
		}else{
			// Any value other than green, including null, falls back to red.
			if("green".equalsIgnoreCase((String) getActivity().getIntent().getExtras().get(ROW_ID8)))
			{responseView.setTextColor(Color.GREEN);
			}
			else{responseView.setTextColor(Color.RED);
			}
			responseView.setText( (String) getActivity().getIntent().getExtras().get(ROW_ID17));
			enc.setText((String) getActivity().getIntent().getExtras().get(ROW_ID6));
			doctype.setText((String) getActivity().getIntent().getExtras().get(ROW_ID7));

		}
		return rootView;
	}






	private void getValidation(){
		// The Intent is captured so the asynchronous callbacks can store results after
		// onCreateView has returned.
		final Intent intent = getActivity().getIntent();
		AsyncHttpClient client1 = new AsyncHttpClient();
		RequestParams p = new RequestParams();
		// Sent as GET query parameters: uri names the page to check, and the others are fixed
		// values.
		p.put("uri", inputurl);
		p.put("charset", "(detect automatically)");		
		p.put("doctype", "Inline");
		p.put("group", "0");

		client1.get(urlvalidator, p, new AsyncHttpResponseHandler(){

			@Override
			public void onStart(){

			}

			@Override
			public void onSuccess(String Response){

				Document doc = Jsoup.parse(Response);
				Element form = doc.getElementById("form");
				if(form==null || form.getElementsByTag("td").size()<5){ //no result form, as on an error page
					intent.putExtra(ROW_ID5, false);
					return;
				}
				// Cells 0, 2 and 4 of the result form are read as verdict, encoding and doctype,
				// which is why at least five cells are required above.
				Elements table= form.getElementsByTag("td");
				String color;
				// Only a case-insensitive match of Passed counts as success; any other text is
				// shown in red.
				if(table.get(0).text().toString().equalsIgnoreCase("Passed")){

					color="green";
					responseView.setTextColor(Color.GREEN);
					responseView.setText("Congratulations test " +table.get(0).text().toString());
					enc.setText("Encoding " +table.get(2).text().toString());
					doctype.setText("Doctype " +table.get(4).text().toString());
					intent.putExtra(ROW_ID6, enc.getText().toString());
					intent.putExtra(ROW_ID7, doctype.getText().toString());
					intent.putExtra(ROW_ID8, color);

				}else{color="red";
				responseView.setTextColor(Color.RED);
				responseView.setText("Check HTML " +table.get(0).text().toString());
				enc.setText("Encoding " +table.get(2).text().toString());
				doctype.setText("Doctype " +table.get(4).text().toString());
				intent.putExtra(ROW_ID6, enc.getText().toString());
				intent.putExtra(ROW_ID7, doctype.getText().toString());
				intent.putExtra(ROW_ID8, color);
				}
				// Stored after both branches, so the cache holds the full prefixed text, e.g.
				// Check HTML followed by the cell text.
				intent.putExtra(ROW_ID17, responseView.getText().toString());

			}

			@Override
			public void onFailure(Throwable error, String content){
				// Clearing the flag makes the next onCreateView send the request again.
				intent.putExtra(ROW_ID5, false);
			}

		});

	}
}
