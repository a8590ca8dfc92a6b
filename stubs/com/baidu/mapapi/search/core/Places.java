/*
 * Part of the stand-in for the Baidu search SDK (not an SDK class): the places that the stand-in
 * GeoCoder and SuggestionSearch answer from, read from the file named by the system property
 * jdpersonnel.places at each request.
 *
 * Places file: UTF-8 text, one place a line, five fields separated by '|':
 *     name|address|city|latitude|longitude
 * for example
 *     市民中心|中心路1号|示例市|32.4300|119.5700
 * Empty lines and lines starting with '#' are skipped.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Places {

    /** The places of the file, or null when jdpersonnel.places is unset. */
    public static List<PoiInfo> read() {
        String path = System.getProperty("jdpersonnel.places");
        if (path == null) {
            return null;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        List<PoiInfo> places = new ArrayList<>();
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\\|");
            PoiInfo place = new PoiInfo();
            place.name = fields[0].trim();
            place.address = fields[1].trim();
            place.city = fields[2].trim();
            place.location = new LatLng(Double.parseDouble(fields[3].trim()), Double.parseDouble(fields[4].trim()));
            places.add(place);
        }
        return places;
    }

    /** Sorts the places nearest to the point first. */
    public static void sortByDistance(List<PoiInfo> places, final LatLng point) {
        Collections.sort(places, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(distance(a.location, point), distance(b.location, point));
            }
        });
    }

    private static double distance(LatLng a, LatLng b) {
        double dLat = a.latitude - b.latitude;
        double dLng = (a.longitude - b.longitude) * Math.cos(Math.toRadians(b.latitude));
        return dLat * dLat + dLng * dLng;
    }
}
