package com.jf.camera.understand.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A picture in the picker: its path, its row type, and whether it is checked. */
public class DMChoosePicBean implements MultiItemEntity {
    private final String url;
    private final int itemType;
    private boolean checked;

    public DMChoosePicBean(String url, int itemType) {
        this.url = url;
        this.itemType = itemType;
    }

    public String getUrl() {
        return url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
