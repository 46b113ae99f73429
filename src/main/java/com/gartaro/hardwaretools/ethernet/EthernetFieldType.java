/*
 * Lists four field kinds: switch, edit text, text and picker.
 */
package com.gartaro.hardwaretools.ethernet;

public enum EthernetFieldType {
    Switch, EditText, Text, Picker
}
