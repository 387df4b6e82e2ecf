/*
 * Shows a server-supplied list of universities that can be narrowed by typing, and on a tap stores
 * the chosen university's id and name in AppData's static fields before moving on. onCreate binds
 * the views, starts the list request through getuniversityInformation and attaches the search and
 * click listeners. The request's callback fills the two parallel lists and creates listadapter.
 * Both listeners work through listadapter, so they do nothing useful until that callback has built
 * it. The screen opened after a tap depends on AppData.iflag.
 */
package com.bradetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.bradetec.R;
import com.bradetec.adapter.ArrayListAdapter;
import com.bradetec.app.AppData;
import com.bradetec.customtext.Custom_Text_View;
import com.bradetec.model.Registration_SetGet;
import com.bradetec.parser.GetDataParser;
import com.bradetec.url.ConstData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Registration extends AppCompatActivity {

    /**
     * universityList and universityNames are filled together, so index i in universityNames
     * matches index i here (id and name). The click handler relies on this pairing.
     */
    ArrayList<Registration_SetGet> universityList= new ArrayList<Registration_SetGet>();
    ArrayList<String> universityNames = new ArrayList<String>();
    String[] arr = {"Android", "Apple", "iphone"};
    TextView tv_alert;
    EditText et_Search;
     MultiAutoCompleteTextView auto_com_textview;
     ArrayListAdapter<Registration_SetGet> userList;
     ArrayAdapter<String> listadapter;
    ArrayAdapter<Registration_SetGet> arrayAdapter;
    Button btn_Continue;
    ListView lv;

    String univ_id,univ_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);

        lv = (ListView)findViewById(R.id.listClg_name);
        btn_Continue = (Button)findViewById(R.id.btn_Continue);
        tv_alert = (TextView)findViewById(R.id.tv_alert);
        et_Search = (EditText) findViewById(R.id.et_searching);

        // The univ parameter is sent with no value after it. Narrowing the list happens on the
        // device, through the adapter's filter, not through this request.
        String url= ConstData.ssearchcollegeUrl+"univ=";
        getuniversityInformation(url);

        et_Search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // the adapter only exists once the university list has loaded
                if (listadapter != null) {
                    // ArrayAdapter's built-in filter keeps names that start with the typed text,
                    // or that contain a word starting with it, ignoring case. It updates the list
                    // when filtering completes, so positions then refer to the filtered rows.
                    listadapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // map the row of the (possibly filtered) list back to the full list
                int index = universityNames.indexOf(listadapter.getItem(position));
                // Clearing the box fires onTextChanged with empty text, which resets the filter so
                // the full list shows again if this screen is returned to.
                et_Search.setText("");
                // indexOf returns the first equal name, so if two universities share a name, the
                // id stored is that of the first one loaded.
                AppData.sUniversityid = universityList.get(index).getUnv_id();
                AppData.sUniversityName = universityList.get(index).getUnv_name();


                // With iflag at 0 the flow goes on to Registrationdetails, which reads
                // sUniversityName and sUniversityid. Any other value sends the user to EditProfile
                // and finishes this screen, so Back does not come back here.
                if (AppData.iflag == 0){
                    Intent i = new Intent(Registration.this,Registrationdetails.class);
                    startActivity(i);
                }else {
                    finish();
                    AppData.iflag = 1;
                    Intent i = new Intent(Registration.this,EditProfile.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }
        });


    }

    /**
     * Hands the URL and a response callback to GetDataParser; all list state is changed inside
     * that callback.
     */
    private void getuniversityInformation(String surl) {


        new GetDataParser(Registration.this, surl, true, new GetDataParser.OnGetResponseListner() {
            @Override
            public void onGetResponse(JSONObject jsonObject) {
                Log.i("jsonresponse",String.valueOf(jsonObject));
                if (jsonObject != null){
                    try {
                        Log.i("response",String.valueOf(jsonObject));
                        // Only a success value of "1" (any letter case) fills the lists. Any other
                        // value, or a null response, leaves listadapter unset.
                        if (jsonObject.getString("success").equalsIgnoreCase("1")){
                            JSONArray university_list = jsonObject.getJSONArray("university_list");
                            // Every entry needs string "id" and "name" keys. A missing key throws
                            // JSONException, which ends the loop: entries already added stay in
                            // both lists, but the adapter below is never created.
                            for (int i = 0; i<university_list.length(); i++){
                                Registration_SetGet registration_setGet = new Registration_SetGet();
                                JSONObject universityobj = university_list.getJSONObject(i);
                                registration_setGet.setUnv_id(universityobj.getString("id"));
                                registration_setGet.setUnv_name(universityobj.getString("name"));
                                Log.i("name",universityobj.getString("name"));
                                 universityNames.add(universityobj.getString("name"));
                                universityList.add(registration_setGet);
                               Log.i("alist1",String.valueOf(universityNames.size()));

                            }
                            // An empty university_list shows tv_alert and creates no adapter.
                            // Otherwise the alert is hidden and the names are bound to the list
                            // rows.
                            if (universityNames.size()> 0){
                                tv_alert.setVisibility(View.GONE);
                                // The adapter wraps universityNames. Its filter shows a
                                // filtered subset, so list positions can differ from
                                // universityNames indexes; the click handler maps them back.
                                listadapter = new ArrayAdapter<String>(Registration.this,  R.layout.customlistview,R.id.ctv_name_univ,universityNames);
                                lv.setAdapter(listadapter);


                            }else {
                                tv_alert.setVisibility(View.VISIBLE);
                            }


                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * BaseAdapter over Registration_SetGet objects. It reports one row per list element and
     * inflates customlistview for each row, putting the university name into ctv_name_univ.
     */
    class UniversitryAdapter extends BaseAdapter{

        ArrayList<Registration_SetGet> arrayList;

        public UniversitryAdapter(ArrayList<Registration_SetGet> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            convertView = getLayoutInflater().inflate(R.layout.customlistview,null);
            Custom_Text_View tvu_name = (Custom_Text_View)convertView.findViewById(R.id.ctv_name_univ);
            tvu_name.setText(arrayList.get(position).getUnv_name());
            return convertView;
        }
    }
}
