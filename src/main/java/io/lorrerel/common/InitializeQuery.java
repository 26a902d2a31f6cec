/*
 * Holders for the server's initialize answer, nested the way setup in LorreRel reads it: Data
 * wraps Initialize, which wraps Itemlist, which holds a list of Google entries, each carrying one
 * store item id. Fields are final and accessors are named after the JSON keys.
 */
package io.lorrerel.common;

import java.util.List;

/**
 * The server's initialize data: the items on sale in each store.
 */
public class InitializeQuery {

    public static class Data {
        private final Initialize initialize;

        public Data(Initialize initialize) {
            this.initialize = initialize;
        }

        public Initialize initialize() {
            return initialize;
        }
    }

    public static class Initialize {
        private final Itemlist itemlist;

        public Initialize(Itemlist itemlist) {
            this.itemlist = itemlist;
        }

        public Itemlist itemlist() {
            return itemlist;
        }
    }

    public static class Itemlist {
        private final List<Google> google;

        /**
         * The list is kept as given, not copied, so later changes to it show through.
         */
        public Itemlist(List<Google> google) {
            this.google = google;
        }

        public List<Google> google() {
            return google;
        }
    }

    public static class Google {
        private final String store_item_id;

        public Google(String store_item_id) {
            this.store_item_id = store_item_id;
        }

        public String store_item_id() {
            return store_item_id;
        }
    }
}
