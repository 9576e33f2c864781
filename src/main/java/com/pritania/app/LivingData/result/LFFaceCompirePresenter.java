/*
 * Declares an empty public class with no fields or methods.
 */
package com.pritania.app.LivingData.result;

public class LFFaceCompirePresenter{
}
