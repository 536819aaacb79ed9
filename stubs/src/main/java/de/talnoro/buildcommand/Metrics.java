// Stand-in for the bStats Metrics class: it gathers the data it would report and sends nothing anywhere,
// since the metrics service is not reached here.
package de.talnoro.buildcommand;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    private final JavaPlugin plugin;
    private final int serviceId;
    private final List<MultiLineChart> charts = new ArrayList<>();

    public Metrics(JavaPlugin plugin, int serviceId) {
        this.plugin = plugin;
        this.serviceId = serviceId;
    }

    public void addCustomChart(MultiLineChart chart) {
        charts.add(chart);
    }

    /** The plugin's name, id, version and each chart's id with its values, taken now. */
    public Map<String, Object> getPluginData() {
        Map<String, Object> customCharts = new LinkedHashMap<>();
        for (MultiLineChart chart : charts) {
            try {
                customCharts.put(chart.chartId, chart.callable.call());
            } catch (Exception e) {
                throw new IllegalStateException("chart " + chart.chartId + " failed", e);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("pluginName", plugin.getDescription().getName());
        data.put("id", serviceId);
        data.put("pluginVersion", plugin.getDescription().getVersion());
        data.put("customCharts", customCharts);
        return data;
    }

    public static class MultiLineChart {

        private final String chartId;
        private final Callable<Map<String, Integer>> callable;

        public MultiLineChart(String chartId, Callable<Map<String, Integer>> callable) {
            this.chartId = chartId;
            this.callable = callable;
        }
    }
}
