// Stand-in for the Play store's purchase sheet, which the store's buy intent opens over the app. It
// shows the product and its price; the user leaves it without paying (back), so it answers "user
// canceled" (RESPONSE_CODE 1) and nothing is bought.
package playstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class PurchaseSheet extends Activity {
    static final String PRODUCT = "product";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView product = new TextView(this);
        product.setText(getIntent().getStringExtra(PRODUCT));
        setContentView(product);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1).putExtra("DEBUG_MESSAGE", "User canceled."));
    }
}
