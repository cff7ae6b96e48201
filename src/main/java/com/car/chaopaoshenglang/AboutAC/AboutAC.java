/*
 * Shows a static text page with a back button that finishes the screen. The page comes from the
 * layout that pageLayout returns, so ContactUsAC reuses this whole setup by overriding only that
 * method.
 */
package com.car.chaopaoshenglang.AboutAC;

import android.os.Bundle;
import android.view.View;

import com.car.chaopaoshenglang.BaseAC.BaseAC;
import com.car.chaopaoshenglang.R;
import com.car.chaopaoshenglang.Utils.ScreenUtils;

public class AboutAC extends BaseAC {

    @Override
    protected void setUpViewAndData(Bundle savedInstanceState) {
        setContentView(pageLayout());
        ScreenUtils.checkShowDilog(this);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The page's text; ContactUsAC shows its own. */
    protected int pageLayout() {
        return R.layout.about_ac;
    }
}
