/*
 * Serializable row data for the country lists, holding an area number, a country name, a header
 * letter and whether that header is shown. Equality compares all four fields while the hash uses
 * only the area number.
 */
package com.pingan.aiinterview.bean;

import java.io.Serializable;

public class CountryListItemBean implements Serializable {

    private String AreaNum;
    private String CountryName;

    private String firstLatter;
    private boolean needShowFirstLatter;


    public String getAreaNum() {
        return AreaNum;
    }

    public void setAreaNum(String areaNum) {
        AreaNum = areaNum;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String countryName) {
        CountryName = countryName;
    }

    public String getFirstLatter() {
        return firstLatter;
    }

    public void setFirstLatter(String firstLatter) {
        this.firstLatter = firstLatter;
    }

    public boolean isNeedShowFirstLatter() {
        return needShowFirstLatter;
    }

    public void setNeedShowFirstLatter(boolean needShowFirstLatter) {
        this.needShowFirstLatter = needShowFirstLatter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof CountryListItemBean) {
            CountryListItemBean that = (CountryListItemBean) o;
            // The header flag is checked first, so the same country with and without a shown
            // header compares unequal.
            if (isNeedShowFirstLatter() != that.isNeedShowFirstLatter())
                return false;
            if (getCountryName() != null ? !getCountryName().equals(that.getCountryName()) : that.getCountryName() != null)
                return false;
            if (getFirstLatter() != null ? !getFirstLatter().equals(that.getFirstLatter()) : that.getFirstLatter() != null)
                return false;
            return getAreaNum().equals(that.getAreaNum());

        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hash uses only the area number, which equals also requires to match. For example, two
        // beans with area "86" but different names hash alike yet are not equal.
        return getAreaNum().hashCode();
    }

}
