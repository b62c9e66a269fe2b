package com.zaltadex.app.vetspet.Activities;

import app.invision.links.R;

/**
 * One found pet report: the same screen as a lost one, with its own layout and edit button.
 */
public class PetFoundActivity extends PetLostActivity {
    @Override
    protected int layout() {
        return R.layout.activity_pet_found;
    }

    @Override
    protected int editButton() {
        return R.id.iv_enable_editing;
    }
}
