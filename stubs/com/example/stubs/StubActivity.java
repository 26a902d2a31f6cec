// Screens of the outside SDK stand-ins: the sign-in form (an account, or cancel) and the lists Play Games shows
package com.example.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class StubActivity extends Activity {
    public static final String ID = "id", NAME = "name", EMAIL = "email", TOKEN = "token";

    public static Intent intent(Context context, String title, String text) {
        return new Intent(context, StubActivity.class).putExtra("title", title).putExtra("text", text);
    }

    public static Intent account(String id, String name, String email) {
        return new Intent().putExtra(ID, id).putExtra(NAME, name).putExtra(EMAIL, email)
                .putExtra(TOKEN, UUID.randomUUID().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        String text = getIntent().getStringExtra("text");
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title") + (text == null ? "" : "\n" + text));
        layout.addView(title);
        if (text == null) {
            final EditText[] fields = new EditText[3];
            String[] hints = {ID, NAME, EMAIL};
            for (int i = 0; i < fields.length; i++) {
                fields[i] = new EditText(this);
                fields[i].setHint(hints[i]);
                layout.addView(fields[i]);
            }
            addButton(layout, "Sign in", v -> {
                setResult(RESULT_OK, account(fields[0].getText().toString(), fields[1].getText().toString(),
                        fields[2].getText().toString()));
                finish();
            });
        }
        addButton(layout, text == null ? "Cancel" : "Close", v -> finish());
        setContentView(layout);
    }

    private void addButton(LinearLayout layout, String label, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
