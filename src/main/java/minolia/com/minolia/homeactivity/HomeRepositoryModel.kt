/*
 * Supplies the next draw, given the list of numbers already drawn.
 */
package minolia.com.minolia.homeactivity

import minolia.com.minolia.DataModel

interface HomeRepositoryModel {
    fun getData(recentList: ArrayList<Int>): DataModel
}
