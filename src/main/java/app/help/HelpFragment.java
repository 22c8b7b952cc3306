/*
 * Shows a help screen: a toolbar with back navigation, an HTML header, and an expandable list of
 * topics with their queries, fetched from the help endpoint. The response is parsed into a topic
 * list and a map from topic title to query texts. These two structures are then handed to
 * HelpListAdapter. Expanding or collapsing a group updates the adapter's selectedGroup. Tapping a
 * query opens MainActivity with that query's text.
 */
package app.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import common.app.net.api.ApiClient;

import app.api.ResultListener;
import app.notification.NotificationFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renremex.app.MainActivity;
import com.renremex.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFragment extends Fragment {
    /**
     * Null until the help response has been parsed, because the adapter is created in onSuccess.
     */
    public HelpListAdapter adapter;
    /**
     * Group titles in response order. They are used as keys into answersMap.
     */
    public List<String> questions;
    public HashMap<String,List<String>> answersMap;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_help, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        Toolbar toolbar=(Toolbar) v.findViewById(R.id.toolbar);
        ImageView back=toolbar.findViewById(R.id.navigation);
        AVLoadingIndicatorView loading=toolbar.findViewById(R.id.indicator);
        ImageView noti=toolbar.findViewById(R.id.notification);

                // The notification icon is hidden here and again after loading. Its listener swaps
                // in NotificationFragment on the back stack so that back returns here.
                noti.setVisibility(View.GONE);
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                noti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment=new NotificationFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_main,fragment);
                transaction.addToBackStack("Notification");
                transaction.commit();
            }
        });
        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        // These lists are created before the request and passed by reference to the adapter, which
        // reads the same instances.
        questions=new ArrayList<>();
        answersMap=new HashMap<>();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        TextView title=toolbar.findViewById(R.id.title);
        title.setText("QUERIES ON THE GO");
       ImageView img=v.findViewById(R.id.iv_main);
       TextView header=v.findViewById(R.id.tv_title);
       ExpandableListView expandableListView=v.findViewById(R.id.ex_lisview);

       expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
           @Override
           public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
               // Maps group index i to its title and takes child i1 from that title's list. That
               // text is sent to MainActivity as the "question" extra.
               String msg=answersMap.get(questions.get(i)).get(i1);
               Intent intent=new Intent(getActivity(), MainActivity.class);
               intent.putExtra("question",msg);
               startActivity(intent);
               return true;
           }
       });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                // Expanding a group marks it so its header shows the query label. Expanding
                // another group moves the mark, and any collapse clears it to -1.
                adapter.selectedGroup = i;
            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                adapter.selectedGroup = -1;
            }
        });

       ResultListener listener=new ResultListener() {
           @Override
           public void onSuccess(String result) {
               JSONObject response = null;
               try {
                   response = new JSONObject(result);
                   // Expected shape: body.image and body.data.info as strings, with info as HTML
                   // for the header. body.data.question is an array of objects with a title and an
                   // info array of objects holding "question". A missing key throws, which leaves
                   // the list empty and hides the loader.
                   JSONObject body=response.getJSONObject("body");
                   String image = body.getString("image");
                   JSONObject data=body.getJSONObject("data");
                   String text = data.getString("info");
                   JSONArray queries=data.getJSONArray("question");
                   // The info string is rendered as HTML into the header view.
                   header.setText(Html.fromHtml(text));
                   // For example, [{title:"A", info:[{question:"x"},{question:"y"}]}] gives
                   // questions ["A"] and answersMap {"A": ["x","y"]}. A repeated title replaces
                   // the earlier answer list in the map.
                   for(int i=0;i<queries.length();i++)
                   {
                       JSONObject jobject=queries.getJSONObject(i);
                       String question=jobject.getString("title");
                       JSONArray jsonArray=jobject.getJSONArray("info");
                       questions.add(question);
                       List<String>answers=new ArrayList<>();
                       for(int j=0;j<jsonArray.length();j++)
                       {
                           JSONObject jsonObject=jsonArray.getJSONObject(j);
                           answers.add(jsonObject.getString("question"));
                       }
                       answersMap.put(question,answers);
                  }
                   // The adapter is built only after both structures are fully filled, so it never
                   // sees a partial list.
                   adapter=new HelpListAdapter(getContext(),questions,answersMap);
                   expandableListView.setAdapter(adapter);
                   loading.setVisibility(View.GONE);
                   noti.setVisibility(View.GONE);

               } catch (JSONException e) {
                   loading.setVisibility(View.GONE);
                   e.printStackTrace();
               }


           }

           @Override
           public void onFailure(String result) {
               // A network or server failure hides the loader and shows a long toast. The list
               // stays empty.
               loading.setVisibility(View.GONE);
               Toast.makeText(loading.getContext(), "Internal error ", Toast.LENGTH_LONG).show();
           }
       };

       // The request is issued last, after every listener it may touch has been set up.
       ApiClient.get(listener,"https://app-backend.example/apis/public/api/help");

    }
}
