/*
 * Update prompt that shows the HTML message from the "text" extra. A button tap then offers a
 * chooser to open the store page for the package id in the "url" extra.
 */
package norvalin.phoenix.com.norvalin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

public class update_warn_act extends AppCompatActivity {
    String update_package = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_warn_act);

        TextView txt = findViewById(R.id.text_header);
        txt.setText(Html.fromHtml(getIntent().getStringExtra("text")));

        update_package = getIntent().getStringExtra("url");
    }

    public void open_update_link(View v){
        // The url extra holds a package id, not a full address, so it is appended to a market
        // details URI.
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + update_package)), " بروزرسانی از طریق ");
        startActivity(chooser);
    }
    public void finish(View v){
        this.finish();
    }
}
