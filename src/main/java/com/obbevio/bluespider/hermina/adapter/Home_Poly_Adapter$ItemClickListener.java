package com.obbevio.bluespider.hermina.adapter;
