/*
 * Holds face attribute results as strings: sex, age, glasses, race, face shape, expression and
 * landmark coordinates. toString renders all seven fields in declaration order, each value in
 * single quotes, with null fields printed as null.
 */
package com.pingan.aiinterview.bean;

public class FacePropertyResponse {

    public String sex; // 性别
    public String age; // 年龄
    public String glasses; // 是否带眼镜
    public String race; // 人种
    public String facetype; // 脸形
    public String express; // 表情
    public String landmark; // 面部特征点坐标信息

    @Override
    public String toString() {
        return "FacePropertyResponse{" +
                "sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", glasses='" + glasses + '\'' +
                ", race='" + race + '\'' +
                ", facetype='" + facetype + '\'' +
                ", express='" + express + '\'' +
                ", landmark='" + landmark + '\'' +
                '}';
    }
}
