/*
 * An empty model class with no fields, methods or behavior.
 */
package com.melrinix.fbdownloader.Models;

public class Ad {
}
