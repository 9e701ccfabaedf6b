/*
 * One benchmark result row as Gson maps it from JSON: the member, the movement with its rep scheme
 * and order, the score and the category name. Every field is a String, so numbers such as score or
 * rep_order compare as text: "10" sorts before "9" unless parsed first.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Benchmark;

import com.google.gson.annotations.SerializedName;

public class ResultBenchmark {
    @SerializedName("mid")
    public String mid;
    @SerializedName("score")
    public String score;
    @SerializedName("rep_set")
    public String rep_set;
    @SerializedName("last_name")
    public String last_name;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("rep_scheme")
    public String rep_scheme;
    @SerializedName("rep_order")
    public String rep_order;
    @SerializedName("movement_name")
    public String movement_name;
    @SerializedName("first_name")
    public String first_name;
    @SerializedName("category_name")
    public String category_name;
}
