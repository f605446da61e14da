package com.mirelor.third.share;

import com.mirelor.R;

/**
 * Share :share name enum
 */
public enum MirelorShareEnum {
    /**
     * No sharing
     */
    SHARE_NONE(0, R.string.share_none),
    /**
     * Share to WeChat ID
     */
    SHARE_WECHAT(1, R.string.wechat),
    /**
     * Share to WeChat Moments ID
     */
    SHARE_WECAHTMOMENT(2, R.string.wechatmoments),
    /**
     * Share WhatsApp ID
     */
    SHARE_WHATS_APP(3, R.string.whatsapp),
    /**
     * Share QQ to ID
     */
    SHARE_QQ(4, R.string.qq),
    /**
     * Share Sina weibo ID
     */
    SHARE_SINA(5, R.string.sinaweibo),
    /**
     * Share QZone ID
     */
    SHARE_QZONE(6, R.string.qzone),
    /**
     * Share E-mail ID
     */
    SHARE_EMAIL(7, R.string.email);

    /**
     * The number the share popup passes back, mapped to a constant again by getShareEnumById.
     */
    private int shareId;
    private int shareNameRes;

    /**
     * initialization enum.
     * @param shareId  share id
     * @param res   res id
     */
    MirelorShareEnum(int shareId, int res) {
        this.shareId = shareId;
        this.shareNameRes = res;
    }
    /**
     * According to ID, you can get share enum
     * @param id the share id
     * @return  share enum
     */
    public static MirelorShareEnum getShareEnumById(int id) {
        // Only ids 1, 2 and 3 map to their own constants; 0, 4 to 7 and any unknown id give
        // SHARE_NONE.
        if (id == SHARE_WECHAT.getShareId()) {
            return SHARE_WECHAT;
        } else if (id == SHARE_WECAHTMOMENT.getShareId()) {
            return SHARE_WECAHTMOMENT;
        } else if (id == SHARE_WHATS_APP.getShareId()) {
            return SHARE_WHATS_APP;
        }
        return SHARE_NONE;
    }
    /**
     *get shareId
     * @return  shareId
     */
    public int getShareId() {
        return shareId;
    }
    /**
     * get sharename resource id.
     * @return share res id.
     */
    public int getShareName() {
        // This is a string resource id, not the display text.
        return shareNameRes;
    }

}
