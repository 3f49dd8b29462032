package com.quanovio.plugin.db;

/**
 * Stand-in for the database plug-in's page type; only two mapper methods that nothing calls name it.
 */
public class Page<T> {
}
