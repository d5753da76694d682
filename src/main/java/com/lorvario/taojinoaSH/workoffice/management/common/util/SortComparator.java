/*
 * Sorts PersonnelFile entries in ascending order by the char code of firstChar, so '#' (35) comes
 * before digits and letters.
 */
package com.lorvario.taojinoaSH.workoffice.management.common.util;

import com.lorvario.taojinoaSH.workoffice.management.common.bean.PersonnelFile;

import java.util.Comparator;

public class SortComparator implements Comparator<PersonnelFile> {

    @Override
    public int compare(PersonnelFile lhs, PersonnelFile rhs) {
        PersonnelFile first = lhs;
        PersonnelFile second = rhs;
        // Both chars range over 0 to 65535, so their difference always fits in an int without
        // overflow.
        return first.getFirstChar() - second.getFirstChar();
    }

}
