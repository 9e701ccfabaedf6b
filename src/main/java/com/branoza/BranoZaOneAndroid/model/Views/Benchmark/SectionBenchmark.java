/*
 * Wraps the list of ResultBenchmark rows that Gson reads from the "results" key of one benchmark
 * section.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Benchmark;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SectionBenchmark {
    @SerializedName("results")
    public List<ResultBenchmark> results;
}
