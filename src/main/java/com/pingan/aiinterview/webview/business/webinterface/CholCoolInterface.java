/*
 * Declares web-to-native calls for maps, addresses, car booking and order details, navigation,
 * agenda entries, hotel location and two payment entries. Most take string arguments plus a
 * callback or "par" string.
 */
package com.pingan.aiinterview.webview.business.webinterface;

public interface CholCoolInterface {

    void openFCSMap(String callback);


    /**
     * This overload takes a callback, while the seven-argument form below takes a full address and
     * coordinates as strings with no callback.
     */
    void getAddressInfo(String city, String district, String callback);

    void getAddressInfo(String province,String city,String district,
                        String street,String community,String longitude,String latitude);

    /**
     * 打开车辆介绍
     *
     * @param callback
     */
    public void toNativeUcar(String carType, String callback);

    void toNavigation( String latStr,  String longStr, String hospitalName, String par);

    /**
     * 进入订单详情界面
     *
     * @param carType
     * @param orderId
     */
    public void goToUcarOrderDetail(String orderId,
                                    String carType, String callback);

    public void toAgenda(String title, String start, String end, String remark, String callback);

    public void hotelLocation( String city, String hotelName,
                               String province, String hotelAddress);

    /**
     * 订单支付h5->app
     */
    void toEpay(String orderNo, String token, String source, String par);

    void toEpayTicket( String orderNo, String token, String source,String caiplieno, String par);
}
