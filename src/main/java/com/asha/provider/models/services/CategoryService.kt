/*
 * Holds one service offered under a category; price and time are kept as text, so any arithmetic
 * needs parsing first.
 */
package com.asha.provider.models.services

import java.io.Serializable

/**
 * Being Serializable requires every field type to be serializable, which Int and String are.
 */
data class CategoryService(val category_id: Int,
                      val description: String,
                      val id: Int,
                      val image: String,
                      val name: String,
                      val price: String,
                      val provider_id: Int,
                      val time: String) : Serializable
