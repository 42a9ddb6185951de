/*
 * Displays the details of one reminder handed over in the launching intent. The
 * LstReminderDateModel extra fills the header text views, with the reminder date passed through
 * DateByLanguage. The first date-detail entry's information string is parsed as a JSON object, and
 * each key becomes a HeadingModel with a single HeadinglinesModel line holding its value. The
 * resulting list is shown through HeadingAdapter in a vertical RecyclerView.
 */
package com.as.delta.dummyproject;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.as.delta.R;
import com.as.delta.helper.DateByLanguage;
import com.as.delta.helper.LocaleHelper;
import com.as.delta.remindermodel.LstReminderDateModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ReminderMesageActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Reminder being shown, read from the "childitemmSelected" extra; SubchildItemAdapter supplies
     * it together with "position".
     */
    LstReminderDateModel childitemmSelected;
    Context formctx;
    private Toolbar toolbar;
    TextView txtSectionName, txtFormLebel, txtDate, txtReminderMsg, title;
    RecyclerView heading_recyclerview;
    JSONObject jObjDateDetail = new JSONObject();
    /**
     * One HeadingModel per key of jObjDateDetail; the adapter is built from this list after
     * parsing ends.
     */
    List<HeadingModel> itemList = new ArrayList<>();

    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout inflates under whatever configuration
        // LocaleHelper applies.
        LocaleHelper.updateConfig(this);
        setContentView(R.layout.activity_reminder_mesage);
        formctx = ReminderMesageActivity.this;
        // A LstReminderDateModel must be present under this key, because every header line below
        // dereferences it without a check.
        childitemmSelected = (LstReminderDateModel) getIntent().getSerializableExtra("childitemmSelected");
        position = getIntent().getIntExtra("position", 0);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Safe to dereference because setSupportActionBar ran just above; the built-in title is
        // hidden since the layout's own title TextView carries the case name.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        heading_recyclerview = findViewById(R.id.heading_recyclerview);
        txtSectionName = findViewById(R.id.txtSectionName);
        // A section named "Fees" shows as "Fees :".
        txtSectionName.setText(childitemmSelected.getSectionName()+" :");
        txtFormLebel = findViewById(R.id.txtFormLebel);
        txtFormLebel.setText(childitemmSelected.getFormLable());
        txtDate = findViewById(R.id.txtDate);

        String txtDateST = DateByLanguage.convertDateFromMMM(childitemmSelected.getMainRminderDate(),formctx);
        txtDate.setText(txtDateST);
        txtReminderMsg = findViewById(R.id.txtReminderMsg);
         title = findViewById(R.id.title);
        title.setText(""+childitemmSelected.getCaseNameTitle());

        txtReminderMsg.setText(""+childitemmSelected.getReminderMessage());

        try {
            // An information string {"Amount":"500","Due":"Monday"} yields two headings, "Amount"
            // and "Due", each holding one line, "500" and "Monday".
            jObjDateDetail = new JSONObject(childitemmSelected.getArListReminderDateDetailModel().get(0).getInformationString());
            if (jObjDateDetail != null){
                Iterator i = jObjDateDetail.keys();
                while (i.hasNext()){
                    HeadingModel item = new HeadingModel();
                    String key = (String) i.next();
                    item.setTitle(""+key);

                    List<HeadinglinesModel> childItemList = new ArrayList<>();
                    HeadinglinesModel nestedChildItem = new HeadinglinesModel();
                    // getString coerces non-string values, so a number shows as its digits and a
                    // nested object or array as its JSON text.
                    nestedChildItem.setChildItemTitle(""+jObjDateDetail.getString(key));
                    childItemList.add(nestedChildItem);

                    item.setChildItems(childItemList);
                    itemList.add(item);
                }
            }
        }catch (Exception e){
            // An empty detail list or unparsable JSON lands here, leaving itemList with only the
            // items added before the failure (possibly none), and the screen still builds.
            e.printStackTrace();
        }


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        HeadingAdapter adapter = new HeadingAdapter(formctx,itemList);
        heading_recyclerview.setAdapter(adapter);
        // The adapter shares itemList itself, which is fully populated before this point.
        heading_recyclerview.setLayoutManager(layoutManager);
    }

    private List<HeadinglinesModel> ChildItemList() {
        List<HeadinglinesModel> headlinesModels = new ArrayList<>();
        headlinesModels.add(new HeadinglinesModel("This is dummy text"));
        headlinesModels.add(new HeadinglinesModel("This is dummy text"));
        headlinesModels.add(new HeadinglinesModel("This is dummy text"));
        headlinesModels.add(new HeadinglinesModel("This is dummy text"));
        return headlinesModels;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up arrow, simply goes back to the previous
        // screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);

       }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


}
