/*
 * Gson model for one benchmark category: its id, name, a count and the list of SectionBenchmark
 * groups that hold the results.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Benchmark;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Benchmark {
    @SerializedName("category_id")
    public int categoryId;
    @SerializedName("category_name")
    public String categoryName;
    /**
     * The count is kept as a String, so it must be parsed before any arithmetic.
     */
    @SerializedName("benchmark_cnt")
    public String BENCHMARK_CNT;
    @SerializedName("section")
    public List<SectionBenchmark> sections;

}
