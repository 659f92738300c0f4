package com.igexin.lib.html.nodes;

import org.jsoup.nodes.Document;

/**
 * How HTML is written out (pretty print, indent amount, escape mode): jsoup's output settings.
 */
public class OutputSettings extends Document.OutputSettings {
}
