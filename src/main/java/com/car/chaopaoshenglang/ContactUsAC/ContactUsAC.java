package com.car.chaopaoshenglang.ContactUsAC;

import com.car.chaopaoshenglang.AboutAC.AboutAC;
import com.car.chaopaoshenglang.R;

/** The contact page: AboutAC's page of text and back button with its own text. */
public class ContactUsAC extends AboutAC {

    @Override
    protected int pageLayout() {
        return R.layout.contactus_ac;
    }
}
